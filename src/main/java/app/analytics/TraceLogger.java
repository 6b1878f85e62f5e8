/*
 * Single storage path for trace events. It rejects an empty key or trace name, drops events that
 * the cached blacklist rules match, serializes the extra map to JSON with Gson, and inserts an
 * SdkTraceLog row into TraceLogTable. Every error is logged and swallowed, so logging never throws
 * into the calling screen.
 */
package app.analytics;

import android.text.TextUtils;

import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTraceLog;

import java.util.Map;

import log.AppLogger;

import app.db.TraceLogTable;

public final class TraceLogger {

    public static void log(String key, String traceName, Map<String, Object> extraParams, String actionDesc) {
        try {
            // A caller that passes an empty key, such as CallNumberTracker when the mark is
            // unusable, is silently skipped.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(traceName)) {
                return;
            }

            // An event that the cached blacklist rules name for this device, version and build
            // number is dropped.
            String deviceId = ClickUtil.getDeviceId(), version = ClickUtil.getVersionName(), buildNum = SystemUtil.getVerCode();
            TraceBlacklistManager blacklist = TraceBlacklistManager.getInstance();
            if (blacklist.isBlacklisted(blacklist.getRules(false, deviceId, version, buildNum), deviceId, version, buildNum, traceName)) {
                return;
            }

            // One timestamp is used for both time fields of the row, so they are identical at
            // insert.
            String traceTime = TimeUtil.now();
            String extraParamsJson = extraParams == null ? null : GsonUtil.getGson().toJson(extraParams);

            SdkTraceLog log = new SdkTraceLog(0L, key, traceName, traceTime, actionDesc, extraParamsJson, null, 0, 0, traceTime);
            TraceLogTable.INSTANCE.insert(log);
        } catch (Throwable t) {
            AppLogger.getInstance().error("TraceLogger.log error: " + t);
        }
    }

    public static void logSimple(String key, String traceName, String actionDesc) {
        // Stores a null extra JSON, unlike passing an empty map.
        log(key, traceName, null, actionDesc);
    }
}
