/*
 * Builds the extra-field maps for AI dining car events (in-order, out-order, kitchen check,
 * produce, main view and module opens) and passes each map to TraceLogger.log under a fixed trace
 * name. Every result method starts from buildResultMap and then adds order or product fields
 * through shared put helpers. Those helpers skip null or empty values, so an absent field is left
 * out of the map instead of being stored as null. The methods are static and keep no state, and
 * the caller supplies the trace key.
 */
package app.analytics;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class AiDiningCarTracker {
    /**
     * Returns a new HashMap on each call. TextUtils.isEmpty treats both null and "" as empty, so a
     * blank result, stage or apiError adds no key at all.
     */
    private static Map<String, Object> buildResultMap(String result, String stage, String apiError) {
        Map<String, Object> extra = new HashMap<>();
        putIfNotEmpty(extra, "result", result);
        putIfNotEmpty(extra, "stage", stage);
        putIfNotEmpty(extra, "apiError", apiError);
        return extra;
    }

    public static void logInOrderResult(String key, String result, String stage,
            Long orderUid, String orderNo, int itemCount,
            BigDecimal totalReceivable, BigDecimal cashTotalAmount, BigDecimal onlinePaymentTotalAmount,
            BigDecimal totalReceipts, BigDecimal gap, String apiError, String actionDesc) {
        Map<String, Object> extra = buildResultMap(result, stage, apiError);
        putOrderFields(extra, orderUid, orderNo, itemCount);
        // Amounts pass through putDecimal, which stores toPlainString text. For example, new
        // BigDecimal("1E+3") is logged as "1000" and not in exponent form.
        putDecimal(extra, "totalReceivable", totalReceivable);
        putDecimal(extra, "cashTotalAmount", cashTotalAmount);
        putDecimal(extra, "onlinePaymentTotalAmount", onlinePaymentTotalAmount);
        putDecimal(extra, "totalReceipts", totalReceipts);
        putDecimal(extra, "gap", gap);
        TraceLogger.log(key, "AiDiningCarInOrderResult", extra, actionDesc);
    }

    public static void logKitchenCheckResult(String key, String result, String stage,
            Long productUid, String barcode, BigDecimal quantity, Long productUnitUid,
            Integer operatType, Long discardReasonUid, Long producerUid, String apiError,
            String actionDesc) {
        Map<String, Object> extra = buildResultMap(result, stage, apiError);
        putProductFields(extra, productUid, barcode, quantity, productUnitUid);
        putIfNotNull(extra, "operatType", operatType);
        putIfNotNull(extra, "discardReasonUid", discardReasonUid);
        putIfNotNull(extra, "producerUid", producerUid);
        TraceLogger.log(key, "AiDiningCarKitchenCheckResult", extra, actionDesc);
    }

    public static void logMainViewOpen(String key) {
        // Goes through logSimple, so this row's extra-parameter JSON is null and not an empty
        // object.
        TraceLogger.logSimple(key, "AiDiningCarMainViewOpen", "AI餐车主界面打开");
    }

    public static void logModuleOpen(String key, String moduleType) {
        Map<String, Object> extra = new HashMap<>();
        putIfNotEmpty(extra, "moduleType", moduleType);
        TraceLogger.log(key, "AiDiningCarModuleOpen", extra, "AI餐车模块首次进入");
    }

    public static void logOutOrderResult(String key, String result, String stage,
            Long orderUid, String orderNo, int itemCount, String apiError, String actionDesc) {
        Map<String, Object> extra = buildResultMap(result, stage, apiError);
        putOrderFields(extra, orderUid, orderNo, itemCount);
        TraceLogger.log(key, "AiDiningCarOutOrderResult", extra, actionDesc);
    }

    public static void logProduceResult(String key, String result, String stage,
            Long productUid, String barcode, BigDecimal quantity, Long productUnitUid,
            int producerCount, String apiError, String actionDesc) {
        Map<String, Object> extra = buildResultMap(result, stage, apiError);
        putProductFields(extra, productUid, barcode, quantity, productUnitUid);
        // producerCount is a primitive int, so it is always written, zero included, unlike the
        // nullable product fields above it.
        extra.put("producerCount", producerCount);
        TraceLogger.log(key, "AiDiningCarProduceResult", extra, actionDesc);
    }

    private static void putDecimal(Map<String, Object> extra, String name, BigDecimal value) {
        if (value != null) {
            extra.put(name, value.toPlainString());
        }
    }

    private static void putIfNotEmpty(Map<String, Object> extra, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            extra.put(name, value);
        }
    }

    private static void putIfNotNull(Map<String, Object> extra, String name, Object value) {
        if (value != null) {
            extra.put(name, value);
        }
    }

    /**
     * orderUid and orderNo are optional, but itemCount is a primitive and is always stored, so an
     * order with no items still logs itemCount 0.
     */
    private static void putOrderFields(Map<String, Object> extra, Long orderUid, String orderNo, int itemCount) {
        putIfNotNull(extra, "orderUid", orderUid);
        putIfNotEmpty(extra, "orderNo", orderNo);
        extra.put("itemCount", itemCount);
    }

    /**
     * A null quantity is skipped. A non-null quantity is stored as plain decimal text, the same as
     * the order amounts.
     */
    private static void putProductFields(Map<String, Object> extra, Long productUid, String barcode,
            BigDecimal quantity, Long productUnitUid) {
        putIfNotNull(extra, "productUid", productUid);
        putIfNotEmpty(extra, "barcode", barcode);
        putDecimal(extra, "quantity", quantity);
        putIfNotNull(extra, "productUnitUid", productUnitUid);
    }
}
