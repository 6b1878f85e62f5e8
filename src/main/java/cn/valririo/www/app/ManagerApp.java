/*
 * Sets up, when the process starts, what the whole app shares: a Volley request queue with a disk
 * cache, the database, the saved login, the API settings, the promotion sync, printing and the
 * display device, then starts the system service. Other code reaches these through static getters.
 * getImageLoader builds one image loader on top of the queue the first time it is asked for. The
 * static loginState and applyConfig let screens change the sign-in state and reapply saved
 * settings without restarting the process.
 */
package cn.valririo.www.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.Toast;

import java.io.File;

import app.analytics.TraceBlacklistManager;
import app.db.DatabaseHelper;
import app.sync.promotion.PromotionSyncScheduler;
import api.ApiConfig;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.SystemUtil;
import config.ConfigStore;
import display.device.DisplayDevice;
import logging.AppLog;
import print.PrintService;
import ram.AppConfig;
import ram.AppState;
import ram.EventBus;

/**
 * The application: creates once what the whole app shares.
 */
public class ManagerApp extends Application {
    private static ManagerApp instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so getInstance() already returns this application to anything
        // those steps call.
        instance = this;
        // Responses are cached on disk in the app's cache directory under "volley". Volley
        // dispatches requests only after start() runs, so that call must stay.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        DatabaseHelper.open(this);
        AppState.loadSavedLogin();
        AppState.usbInfos = ConfigStore.getUsbInfos();
        ApiConfig.load();
        PromotionSyncScheduler.getInstance().start();
        EventBus.appContext = this;
        PrintService.start();
        AppState.displayDevice = new DisplayDevice();
        startService(new Intent(this, SystemService.class));
        // The trace blacklist is fetched (at most every 2 h) off the main thread; TraceLogger reads the cached rules.
        new Thread(() -> TraceBlacklistManager.getInstance().getRules(true, ClickUtil.getDeviceId(),
                ClickUtil.getVersionName(), SystemUtil.getVerCode()), "TraceBlacklist").start();
    }

    /** 0 signed in; 1 signed out (the account was cleared), the sign-in service asks again. */
    private static int loginState = 0;

    public static void setLoginState(int state) {
        loginState = state;
    }

    public static int getLoginState() {
        return loginState;
    }

    /**
     * Applies the saved settings to the running app (from: 1 the settings screen): the server,
     * the signed-in account and the device options.
     */
    public static void applyConfig(int from) {
        // Reloads in the same order onCreate uses: API settings first, then the saved login, then
        // the preferences. The from code is only written to the log.
        ApiConfig.load();
        AppState.loadSavedLogin();
        AppConfig.resetPreferences();
        AppLog.info("applyConfig from " + from);
    }

    /** Runs work on the main thread. */
    public Handler getHandler() {
        // Each call makes a new Handler, and anything posted to it runs on the main thread.
        return new Handler(getMainLooper());
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    /** A message for the user, shown from any thread. */
    public void showToast(int resId) {
        // Posting to the main looper lets background threads call this; the toast is made and
        // shown on the main thread.
        new Handler(getMainLooper()).post(() -> Toast.makeText(this, resId, Toast.LENGTH_SHORT).show());
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** Loads product images over the request queue, keeping the last 40 in memory. */
    public static synchronized ImageLoader getImageLoader() {
        // synchronized makes the null check and the creation happen together, so racing callers
        // still get one loader and one shared cache.
        if (imageLoader == null) {
            // No sizeOf override, so the LruCache counts entries, not bytes: putting a 41st bitmap
            // evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<>(40);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * After a handover: the shift is over, and the next one begins for the cashier signed in
     * (none when the logout handler signed them out).
     */
    public void onHandoverFinished() {
        // The shift start is cleared before the login is reloaded, so the next shift starts from
        // the cashier the saved login now holds.
        ConfigStore.clearShiftStart();
        AppState.loadSavedLogin();
    }
}
