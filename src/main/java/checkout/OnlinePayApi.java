/*
 * Sends two kinds of unified-payment request to the back end through the app's shared Volley
 * queue: a direct payment with the customer's code, and a cancel for a payment id. Each method
 * copies ApiConfig.baseParams, adds its own fields, builds an ApiRequest for its path and queues
 * it. None waits for or returns the answer, which arrives under the tag given. startPay only
 * forwards to cancel.
 */
package checkout;

import com.android.volley.DefaultRetryPolicy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;

/**
 * Online payments through the back end's unified payment: paying directly with the customer's
 * code, and cancelling a payment (the answer says whether it was paid meanwhile). Answers come on
 * the bus under the request's tag.
 */
public class OnlinePayApi {

    /** Pays directly: the customer's code, the amount and what the payment is for (extraData). */
    public static void startDirectPay(long paymentId, String authCode, BigDecimal amount, int payMethodCode, Object extra,
                                      String businessType, String extraData, String description, String tag, DefaultRetryPolicy retryPolicy) {
        // A copy, so the per-request fields never land in the shared ApiConfig.baseParams map.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        // The id goes as text: 42 is sent as "42".
        params.put("paymentId", "" + paymentId);
        params.put("code", authCode);
        params.put("totalAmount", amount);
        params.put("payMethodCode", payMethodCode);
        params.put("businessType", businessType);
        params.put("extraData", extraData);
        params.put("remark", description);
        // Passes null for the result class, unlike cancel, which asks for
        // SdkOnlinePayCancelResult.
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/UnifiedPayment/PosScanClient"), params, null, tag);
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
    }

    /** In direct-pay mode: the payment sent again with no code, which asks the back end how it stands. */
    public static void startPay(String authCode, long paymentId, int payMethodCode, String tagPrefix) {
        // cancel sends only the payment id, so this request and its answer are exactly the cancel
        // ones, under tagPrefix + "onlinePayCancel".
        cancel(paymentId, authCode, tagPrefix);
    }

    /** Cancels the payment; the answer comes under tagPrefix + "onlinePayCancel". */
    public static void cancel(long paymentId, String authCode, String tagPrefix) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("paymentId", "" + paymentId);
        ApiRequest<SdkOnlinePayCancelResult> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/UnifiedPayment/cancel"), params,
                SdkOnlinePayCancelResult.class, tagPrefix + "onlinePayCancel");
        ManagerApp.getRequestQueue().add(request);
    }
}
