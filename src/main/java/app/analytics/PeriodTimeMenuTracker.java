/*
 * Logs three period-time menu events: the entry being shown, the selector being opened, and a menu
 * change. Each public method wraps its work in a catch of Throwable, so tracking failures never
 * reach the menu UI. Parameters start from baseParams (menu count and cashier mode). The key is
 * built fresh on each call from the device id and the current compact time.
 */
package app.analytics;

import android.text.TextUtils;

import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import ram.AppState;

import cashier.CashierState;

public final class PeriodTimeMenuTracker {
    /**
     * The code treats this menu uid as the full-time menu when it sets the isFullTime and
     * toFullTime flags.
     */
    private static final long FULL_TIME_MENU_UID = 9999L;

    public static void logMenuShow(int periodTimeCount, long currentMenuUid) {
        try {
            TraceLogger.log(eventKey(), "PeriodTimeMenuShow", periodParams(periodTimeCount, currentMenuUid), "时段菜单入口展示");
        } catch (Throwable ignored) {
        }
    }

    public static void logSelectorOpen(int periodTimeCount, long currentMenuUid) {
        try {
            TraceLogger.log(eventKey(), "PeriodTimeMenuSelectorOpen", periodParams(periodTimeCount, currentMenuUid), "时段菜单选择器打开");
        } catch (Throwable ignored) {
        }
    }

    public static void logMenuChange(int periodTimeCount, long fromMenuUid, long toMenuUid, String changeTrigger, boolean changed) {
        try {
            Map<String, Object> params = baseParams(periodTimeCount);
            params.put("fromMenuUid", fromMenuUid);
            params.put("toMenuUid", toMenuUid);
            // toFullTime is true only when the target uid equals FULL_TIME_MENU_UID. fromMenuUid
            // is not checked against it.
            params.put("toFullTime", toMenuUid == FULL_TIME_MENU_UID);
            params.put("trigger", changeTrigger);
            params.put("changed", changed);
            TraceLogger.log(eventKey(), "PeriodTimeMenuChange", params, "时段菜单切换");
        } catch (Throwable ignored) {
        }
    }

    private static Map<String, Object> periodParams(int periodTimeCount, long currentMenuUid) {
        Map<String, Object> params = baseParams(periodTimeCount);
        params.put("currentMenuUid", currentMenuUid);
        params.put("isFullTime", currentMenuUid == FULL_TIME_MENU_UID);
        return params;
    }

    private static Map<String, Object> baseParams(int periodTimeCount) {
        Map<String, Object> params = new HashMap<>();
        // currentMode is added only when cashier state exists, so the map may hold menuCount
        // alone.
        params.put("menuCount", periodTimeCount);
        CashierState cashierState = AppState.cashierState;
        if (cashierState != null) {
            params.put("currentMode", cashierState.mode);
        }
        return params;
    }

    /**
     * An empty device id becomes "unknown", so the key always has the "period_time_menu_" prefix,
     * a device part and a time part.
     */
    private static String eventKey() {
        String deviceId = ClickUtil.getDeviceId();
        return "period_time_menu_" + (TextUtils.isEmpty(deviceId) ? "unknown" : deviceId) + "_" + TimeUtil.nowCompact();
    }
}
