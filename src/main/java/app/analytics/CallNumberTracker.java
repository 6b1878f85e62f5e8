/*
 * Records call-number screen activity (scan, call, complete, timeout, tab select, view open, TV
 * test, invalid scan) as trace logs. Order-level events are keyed by buildCallNumberKey and carry
 * a snapshot of the TvMarkVo fields from putCallNumberFields. Page-level events use a
 * "call_number_page:" key built from a tab key or the current millisecond time. When
 * buildCallNumberKey returns an empty key, TraceLogger.log returns early, so that order event is
 * never stored.
 */
package app.analytics;

import android.text.TextUtils;

import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;

import java.util.HashMap;
import java.util.Map;

public final class CallNumberTracker {

    public static void logCall(TvMarkVo mark, String operationSource, boolean firstCall, int statusBefore) {
        Map<String, Object> params = new HashMap<>();
        putCallNumberFields(params, mark);
        params.put("operationSource", operationSource);
        // firstCall picks the action label: true gives "first_call" and false gives "recall".
        // statusBefore records the status as the caller passed it.
        params.put("action", firstCall ? "first_call" : "recall");
        params.put("statusBefore", statusBefore);
        TraceLogger.log(buildCallNumberKey(mark), "CallNumberCall", params, "");
    }

    public static void logComplete(TvMarkVo mark, String operationSource, int statusBefore) {
        Map<String, Object> params = new HashMap<>();
        putCallNumberFields(params, mark);
        params.put("operationSource", operationSource);
        params.put("statusBefore", statusBefore);
        TraceLogger.log(buildCallNumberKey(mark), "CallNumberComplete", params, "");
    }

    public static void logInvalidScan(String reason) {
        // The current epoch milliseconds go into the key, so two invalid scans logged in different
        // milliseconds get different keys.
        logInvalidScanReason("invalid_scan:" + System.currentTimeMillis(), reason);
    }

    public static void logInvalidScanReason(String key, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", reason);
        TraceLogger.log("call_number_page:" + key, "CallNumberScanInvalid", params, "");
    }

    public static void logScan(TvMarkVo mark, String scanType) {
        Map<String, Object> params = new HashMap<>();
        putCallNumberFields(params, mark);
        params.put("scanType", scanType);
        TraceLogger.log(buildCallNumberKey(mark), "CallNumberScan", params, "");
    }

    public static void logTabSelect(String tabKey, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        TraceLogger.log("call_number_page:" + tabKey, "CallNumberTabSelect", params, "");
    }

    public static void logTimeout(TvMarkVo mark, int status) {
        Map<String, Object> params = new HashMap<>();
        putCallNumberFields(params, mark);
        // Status 2 is the waiting state; anything else counts as preparing
        params.put("expireType", status == 2 ? "waiting" : "preparing");
        TraceLogger.log(buildCallNumberKey(mark), "CallNumberTimeout", params, "");
    }

    public static void logTvTest(boolean success, int statusCode, long costMs) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        // The parameter names differ from the arguments: statusCode is stored as "errorCode" and
        // costMs as "durationMillis".
        params.put("errorCode", statusCode);
        params.put("durationMillis", costMs);
        TraceLogger.log("call_number_page:tv_test:" + System.currentTimeMillis(), "CallNumberTvTest", params, "");
    }

    public static void logViewOpen(String tabKey) {
        // An empty map is passed instead of null, so the row's extra JSON is serialized from an
        // empty map.
        TraceLogger.log("call_number_page:" + tabKey, "CallNumberViewOpen", new HashMap<>(), "");
    }

    /**
     * Returns "" for a null mark, a uid of zero or below, or an empty order scope, and TraceLogger
     * then drops the event. For example, scope "dine" with uid 42 gives
     * "call_number_order:dine:42".
     */
    private static String buildCallNumberKey(TvMarkVo mark) {
        if (mark == null || mark.getUid() <= 0 || TextUtils.isEmpty(mark.getOrderScope())) {
            return "";
        }
        return "call_number_order:" + mark.getOrderScope() + ":" + mark.getUid();
    }

    /**
     * With a null mark the map gets no order fields, and the event logs only the fields its caller
     * adds. Each getter's value is put as returned, with no empty check.
     */
    private static void putCallNumberFields(Map<String, Object> params, TvMarkVo mark) {
        if (mark == null) {
            return;
        }
        params.put("orderScope", mark.getOrderScope());
        params.put("orderSource", mark.getOrderSource());
        params.put("status", mark.getStatus());
        params.put("active", mark.getActive());
        params.put("totalItemCount", mark.getTotalItemCount());
        params.put("scannedItemCount", mark.getScannedItemCount());
    }
}
