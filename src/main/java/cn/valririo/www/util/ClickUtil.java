package cn.valririo.www.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.valririo.www.app.ManagerApp;

/**
 * Guards against double taps, and reads the screen size and CPU ABI.
 */
public class ClickUtil {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /** True when this tap comes less than 500 ms after the previous accepted one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private static final java.util.Map<String, Long> lastClickByKey = new java.util.HashMap<>();

    /** True when the tap under this key comes less than ms after the previous accepted one. */
    public static synchronized boolean isFastClick(String key, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickByKey.get(key);
        if (last != null && now - last >= 0 && now - last < ms) {
            return true;
        }
        lastClickByKey.put(key, now);
        return false;
    }

    /** An OK tap: logged, unless it repeats the previous accepted tap within 500 ms. */
    public static void handleOkClick() {
        if (!isFastClick()) {
            logging.AppLog.info("OK tapped");
        }
    }

    /** This device's Android id; null when the system has none. */
    public static String getDeviceId() {
        return Settings.Secure.getString(ManagerApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device's preferred CPU ABI (armeabi-v7a, arm64-v8a, x86...). */
    /** What a payment's remark tells of the till: its model and Android id. */
    public static String getRemark() {
        return android.os.Build.MODEL + " " + getDeviceId();
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Whether the app runs in English (the English local version). */
    public static boolean isEnLocalVersion() {
        return java.util.Locale.ENGLISH.getLanguage().equals(
                cn.valririo.www.app.ManagerApp.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
