/*
 * Records light-meal cashier events: the bottom quick menu, taking and updating hung orders, and
 * the scan-to-pay flow. Every event ends in logEvent. logEvent takes a baseParams snapshot of
 * AppState.cashierState (mode, cart size, real pay amount, member and coupon flags), merges in the
 * event's own map, adds actionDesc, and picks the trace key through receiptKey. Hang-order events
 * build on hangReceiptParams and are keyed by the receipt uid. The other events pass 0, so their
 * key falls back to the cashier state uid, or to the device id plus a timestamp.
 */
package app.analytics;

import android.text.TextUtils;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ram.AppConfig;
import ram.AppState;

import cashier.CashierState;

public final class FoodCashierTracker {

    public static void logBottomMenuClick(String menuCode, String menuName) {
        Map<String, Object> params = baseParams();
        params.put("menuCode", menuCode);
        putIfNotEmpty(params, "menuName", menuName);
        // menuCode is stored even when null or empty, but menuName only when it has text.
        logSimpleEvent("FoodCashierBottomMenuClick", params, "轻餐底部快捷菜单点击");
    }

    public static void logBottomMenuBlocked(String menuCode, String reason) {
        Map<String, Object> params = baseParams();
        params.put("menuCode", menuCode);
        params.put("reason", reason);
        logSimpleEvent("FoodCashierBottomMenuBlocked", params, "轻餐底部快捷菜单拦截");
    }

    public static void logBottomMenuShow() {
        // A null extra map is allowed: logEvent skips the merge and still logs the base snapshot.
        logSimpleEvent("FoodCashierBottomMenuShow", null, "轻餐底部快捷菜单展示");
    }

    public static void logBottomMenuSwitch(boolean oldShow, boolean newShow) {
        Map<String, Object> params = baseParams();
        params.put("oldShow", oldShow);
        params.put("newShow", newShow);
        // The action description appends one of two labels, chosen by newShow.
        logSimpleEvent("FoodCashierBottomMenuSwitch", params, "轻餐底部快捷菜单开关切换：" + (newShow ? "开启" : "关闭"));
    }

    public static void logHangOrderTakeClick(HangReceipt receipt, boolean needAuth) {
        Map<String, Object> params = hangReceiptParams(receipt);
        params.put("needAuth", needAuth);
        // receiptUid returns 0 for a null receipt, which sends receiptKey into its fallback chain.
        logEvent(receiptUid(receipt), "FoodCashierHangOrderTakeClick", params, "餐饮挂单取单点击");
    }

    public static void logHangOrderTakeResult(HangReceipt receipt, String result, String failStage, String failReason) {
        Map<String, Object> params = hangReceiptParams(receipt);
        params.put("result", result);
        // failStage is stored as given, null included, while a failReason is added only when it
        // has text.
        params.put("stage", failStage);
        putIfNotEmpty(params, "reason", failReason);
        logEvent(receiptUid(receipt), "FoodCashierHangOrderTakeResult", params, "餐饮挂单取单结果");
    }

    public static void logHangOrderUpdateClick(HangReceipt receipt, int currentProductCount, BigDecimal currentTotalAmount, String updateEntryPage) {
        Map<String, Object> params = hangReceiptParams(receipt);
        // The "before" values come from the stored receipt and the "after" values from the
        // caller's current cart.
        int beforeProductCount = productCount(receipt);
        BigDecimal beforeTotalAmount = receipt == null ? null : receipt.getAmount();
        params.put("entryPage", updateEntryPage);
        params.put("beforeProductCount", beforeProductCount);
        params.put("afterProductCount", currentProductCount);
        params.put("beforeAmount", formatAmount(beforeTotalAmount));
        params.put("afterAmount", formatAmount(currentTotalAmount));
        // changed is true if the product count or the amount differs. compareTo ignores scale, so
        // 25.00 against 25.0 counts as equal. Example: 3 products at 25.00 before and 3 at 25.0
        // after gives false, and a null amount counts as zero.
        params.put("changed", beforeProductCount != currentProductCount || compareAmounts(beforeTotalAmount, currentTotalAmount) != 0);
        logEvent(receiptUid(receipt), "FoodCashierHangOrderUpdateClick", params, "餐饮更新挂单点击");
    }

    public static void logHangOrderUpdateResult(HangReceipt receipt, String updateEntryPage, String result, String failReason) {
        Map<String, Object> params = hangReceiptParams(receipt);
        params.put("entryPage", updateEntryPage);
        params.put("result", result);
        // The stage is always "update_local" for this event, whatever the result.
        params.put("stage", "update_local");
        putIfNotEmpty(params, "reason", failReason);
        logEvent(receiptUid(receipt), "FoodCashierHangOrderUpdateResult", params, "餐饮更新挂单结果");
    }

    public static void logScanPayClick() {
        logSimpleEvent("FoodCashierScanPayClick", null, "轻餐主界面扫码支付点击");
    }

    public static void logScanPayIntercept(String reason, String codeType) {
        Map<String, Object> params = baseParams();
        params.put("reason", reason);
        putIfNotEmpty(params, "codeType", codeType);
        logSimpleEvent("FoodCashierScanPayIntercept", params, "轻餐主界面扫码支付拦截");
    }

    public static void logScanPayInterceptSimple(String reason) {
        // Passes a null codeType, which putIfNotEmpty then leaves out of the map.
        logScanPayIntercept(reason, null);
    }

    public static void logScanPayResult(long orderUid, String result, String failStage, String codeType, String errorMsg) {
        Map<String, Object> params = baseParams();
        params.put("result", result);
        params.put("stage", failStage);
        putIfNotEmpty(params, "codeType", codeType);
        // The error text is trimmed and capped at 200 characters before it is stored.
        putIfNotEmpty(params, "errorMsg", truncateText(errorMsg));
        logEvent(orderUid, "FoodCashierScanPayResult", params, "轻餐主界面扫码支付结果");
    }

    public static void logScanPayResultSimple(String result, String failStage, String codeType, String errorMsg) {
        // An orderUid of 0 makes receiptKey fall back to the cashier uid or to the device and time
        // key.
        logScanPayResult(0L, result, failStage, codeType, errorMsg);
    }

    public static void logScanPayStartOnlinePay(String codeType) {
        Map<String, Object> params = baseParams();
        putIfNotEmpty(params, "codeType", codeType);
        logSimpleEvent("FoodCashierScanPayStartOnlinePay", params, "轻餐主界面扫码支付发起在线支付");
    }

    public static void logScanPayToCheckout(String reason, String action) {
        Map<String, Object> params = baseParams();
        params.put("reason", reason);
        params.put("action", action);
        logSimpleEvent("FoodCashierScanPayToCheckout", params, "轻餐主界面扫码支付转收银页：" + action);
    }

    public static void logScanPayPopupResult(String result, String errorMsg) {
        Map<String, Object> params = baseParams();
        params.put("result", result);
        putIfNotEmpty(params, "errorMsg", errorMsg);
        logSimpleEvent("FoodCashierScanPayPopupResult", params, "轻餐主界面扫码支付弹窗返回");
    }

    /**
     * Returns null for empty input, so the caller's putIfNotEmpty skips the key. A whitespace-only
     * message trims to "", which is skipped too. A 250-character message keeps its first 200
     * characters.
     */
    private static String truncateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.length() > 200 ? trimmed.substring(0, 200) : trimmed;
    }

    private static long receiptUid(HangReceipt receipt) {
        return receipt == null ? 0L : receipt.getUid();
    }

    /**
     * Fallback order: a positive receipt uid, then a positive cashier state uid, then
     * "food_cashier_" with the device id (or "unknown") and the compact time. For example, uid 0
     * with cashier uid 57 gives "57". Any throwable yields an "unknown" key with the time, so the
     * key is never empty and TraceLogger does not drop the event.
     */
    private static String receiptKey(long hangReceiptUid) {
        if (hangReceiptUid > 0) {
            return String.valueOf(hangReceiptUid);
        }
        try {
            CashierState cashierState = AppState.cashierState;
            if (cashierState != null && cashierState.uid > 0) {
                return String.valueOf(cashierState.uid);
            }
            String deviceId = ClickUtil.getDeviceId();
            return "food_cashier_" + (TextUtils.isEmpty(deviceId) ? "unknown" : deviceId) + "_" + TimeUtil.nowCompact();
        } catch (Throwable t) {
            return "food_cashier_unknown_" + TimeUtil.nowCompact();
        }
    }

    /**
     * A fresh baseParams snapshot is taken here, then the caller's map is merged over it.
     */
    private static void logEvent(long hangReceiptUid, String traceName, Map<String, Object> extra, String actionDesc) {
        Map<String, Object> params = baseParams();
        if (extra != null) {
            // For keys present in both maps, the caller's value wins. This includes the snapshot
            // fields the caller's own baseParams call already filled in.
            params.putAll(extra);
        }
        // actionDesc is stored both inside the parameters and as the row's own description
        // argument.
        putIfNotEmpty(params, "actionDesc", actionDesc);
        TraceLogger.log(receiptKey(hangReceiptUid), traceName, params, actionDesc);
    }

    private static void logSimpleEvent(String traceName, Map<String, Object> extra, String actionDesc) {
        logEvent(0L, traceName, extra, actionDesc);
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static int productCount(HangReceipt receipt) {
        // A null receipt or a null product list both count as zero products.
        return receipt == null || receipt.getProducts() == null ? 0 : receipt.getProducts().size();
    }

    private static String formatAmount(BigDecimal amount) {
        // A null amount logs "0", so the amount key is always present.
        return amount == null ? "0" : NumberUtil.formatDecimal(amount);
    }

    private static int compareAmounts(BigDecimal beforeTotalAmount, BigDecimal afterTotalAmount) {
        BigDecimal left = beforeTotalAmount == null ? BigDecimal.ZERO : beforeTotalAmount;
        BigDecimal right = afterTotalAmount == null ? BigDecimal.ZERO : afterTotalAmount;
        return left.compareTo(right);
    }

    private static Map<String, Object> hangReceiptParams(HangReceipt receipt) {
        Map<String, Object> params = baseParams();
        if (receipt == null) {
            // A null receipt still fills every key with a placeholder, so hang-order rows always
            // have the same field set.
            params.put("hangReceiptUid", 0L);
            params.put("hangMode", "unknown");
            params.put("productCount", 0);
            params.put("amount", "0");
        } else {
            params.put("hangReceiptUid", receipt.getUid());
            // A receipt with no restaurant tables (null or empty) is logged as "mark" mode, and
            // any table makes it "table".
            params.put("hangMode", receipt.getSdkRestaurantTables() == null || receipt.getSdkRestaurantTables().isEmpty() ? "mark" : "table");
            params.put("productCount", productCount(receipt));
            params.put("amount", formatAmount(receipt.getAmount()));
        }
        return params;
    }

    /**
     * "fun" is always set first. Cart fields are added only when both cashierState and its cart
     * exist.
     */
    private static Map<String, Object> baseParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("fun", AppConfig.FUN_NAME);
            CashierState cashierState = AppState.cashierState;
            if (cashierState != null && cashierState.cart != null) {
                params.put("currentMode", cashierState.mode);
                List<Product> products = cashierState.cart.products;
                params.put("cartCount", products == null ? 0 : products.size());
                BigDecimal realPayAmount = cashierState.getRealPayAmount();
                params.put("realPayAmount", realPayAmount == null ? "0" : NumberUtil.formatDecimal(realPayAmount));
                params.put("hasMember", cashierState.cart.member != null);
                // The coupon flag is true if either couponOrder or couponInfo is set.
                params.put("hasCouponOrder", cashierState.cart.couponOrder != null || cashierState.cart.couponInfo != null);
            }
        } catch (Throwable t) {
        }
        return params;
    }
}
