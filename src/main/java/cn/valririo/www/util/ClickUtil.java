/*
 * Static helpers: two double-tap guards, one shared and one per key, that keep the last accepted
 * tap time under the class lock, plus read-only queries of the device, the app's version and the
 * locale. getDeviceNumber also writes to the saved settings the first time it has to make up a
 * number.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.valririo.www.app.ManagerApp;
import config.ConfigStore;
import logging.AppLog;

/**
 * Guards against double taps, and reads the screen size and CPU ABI.
 */
public class ClickUtil {
    private static final long FAST_CLICK_MS = 500;
    /**
     * Time of the last accepted tap, 0 until the first tap, which is therefore always accepted.
     */
    private static long lastClickTime;

    /** True when this tap comes less than 500 ms after the previous accepted one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        // Rejected taps do not move the window: of taps at 1000, 1300 and 1600 ms, the first is
        // accepted, 1300 is rejected (300 ms) and 1600 is accepted (600 ms after 1000).
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Last accepted time per key, so guards under different keys never block each other.
     */
    private static final Map<String, Long> lastClickByKey = new HashMap<>();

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

    /** Counts the scanning devices (cameras) of this device for the listener. */
    @SuppressWarnings("deprecation")
    public static void queryScanDeviceCount(CountListener listener) {
        // Answers at once on the caller's thread; Camera.getNumberOfCameras counts every camera,
        // not only those used for scanning.
        listener.onCount(Camera.getNumberOfCameras());
    }

    /** An OK tap: logged, unless it repeats the previous accepted tap within 500 ms. */
    public static void handleOkClick() {
        if (!isFastClick()) {
            AppLog.info("OK tapped");
        }
    }

    /** This device's Android id; null when the system has none. */
    public static String getDeviceId() {
        return Settings.Secure.getString(ManagerApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** What a payment's remark tells of the till: its model and Android id. */
    public static String getRemark() {
        return Build.MODEL + " " + getDeviceId();
    }

    /** The device's preferred CPU ABI (armeabi-v7a, arm64-v8a, x86...). */
    public static String getCpuAbi() {
        // Empty text when the system lists no ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels of the context's current display metrics, so width and height follow its
        // orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The running app's version name (the manifest's versionName). */
    public static String getVersionName() {
        try {
            Context context = ManagerApp.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Empty text when the package info cannot be read.
            return "";
        }
    }

    /**
     * Compares dotted version numbers part by part as numbers ("1.10.0" is after "1.9.2"); a
     * missing part counts as 0. Below 0 when a comes first, 0 when equal, above 0 when b does.
     */
    public static int compareVersion(String a, String b) {
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            // A missing trailing part counts as 0, so "1.2" equals "1.2.0".
            long aPart = i < aParts.length ? parsePart(aParts[i]) : 0, bPart = i < bParts.length ? parsePart(bParts[i]) : 0;
            if (aPart != bPart) {
                return Long.compare(aPart, bPart);
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        // Cuts at the first non-digit: "3-beta" reads as 3, and "rc1" as 0.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Whether this device can open a link of the kind: 1 a phone number (the uri given), 2 the QQ
     * chat, 0 web pages.
     */
    public static boolean checkPermission(int kind, String uri) {
        // Any kind other than 1 or 2 tests a plain web link.
        String link = kind == 1 ? uri : kind == 2 ? "mqqwpa://im/chat" : "http://";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // True only when some installed app has an activity for the link.
        return intent.resolveActivity(ManagerApp.getInstance().getPackageManager()) != null;
    }

    /**
     * This device's number: its Android id, or when it has none a number made once and kept in
     * the settings.
     */
    public static String getDeviceNumber() {
        String id = getDeviceId();
        // An id shorter than 12 characters, or no id, falls to a number made here: 32 hex
        // characters from a random UUID without its dashes, saved under deviceNumber so that later
        // calls return the same one.
        if (id != null && id.length() >= 12) {
            return id;
        }
        String saved = ConfigStore.readFromLocal("deviceNumber", "");
        if (saved.isEmpty()) {
            saved = UUID.randomUUID().toString().replace("-", "");
            ConfigStore.writeToLocal("deviceNumber", saved);
        }
        return saved;
    }

    /** Whether the app runs in English (the English local version). */
    public static boolean isEnLocalVersion() {
        // Compares the language only, so en-US and en-GB both count.
        return Locale.ENGLISH.getLanguage().equals(
                ManagerApp.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** This device's model name, as printed on slips. */
    public static String deviceName() {
        return Build.MODEL;
    }
}
