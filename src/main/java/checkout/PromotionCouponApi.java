/*
 * Builds the promotion-coupon requests: look up a coupon by one code, list a coupon's codes, and
 * sell a batch of codes. Each method copies ApiConfig.baseParams, adds its fields, queues the
 * ApiRequest on the app's shared queue and returns it, so the caller holds the very request
 * already queued. The two queries use fixed tags and ApiRequest.retryPolicy(); a sale takes the
 * caller's tag and keeps the request's own retry policy.
 */
package checkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * The back end's promotion coupon calls. Each request is queued at once; its reply goes to the
 * listeners set with onSuccess/onError, or on the bus under its tag when none is set.
 */
public class PromotionCouponApi {
    /** The coupon a code belongs to, with the code's state. */
    public static ApiRequest<SdkPromotionCoupon> queryCouponByCode(String code) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("promotionCouponCode", code);
        ApiRequest<SdkPromotionCoupon> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/promotionCoupon/queryPromotionCouponByCode"),
                params, SdkPromotionCoupon.class, "queryCouponByCode");
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // Queued before it is returned. The tag is always "queryCouponByCode", so answers to two
        // lookups in flight share one tag.
        return request;
    }

    /** The codes of a coupon not sold yet, oldest first. */
    public static ApiRequest<SdkPromotionCoupon[]> queryCouponCodes(long promotionCouponUid) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        // Sent as a number, unlike OnlinePayApi's payment id, which goes as text.
        params.put("promotionCouponUid", promotionCouponUid);
        ApiRequest<SdkPromotionCoupon[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/promotionCoupon/queryPromotionCouponCodes"),
                params, SdkPromotionCoupon[].class, "queryCouponCodes");
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Sells the coupons' codes, each at its current price, for the total paid by payType. */
    public static ApiRequest<Object> sellCoupons(List<SdkPromotionCoupon> coupons, BigDecimal totalAmount, String payType, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        List<Map<String, Object>> items = new ArrayList<>();
        // A null list throws here before anything is queued; an empty one sends an empty items
        // list.
        for (SdkPromotionCoupon coupon : coupons) {
            Map<String, Object> item = new HashMap<>();
            item.put("promotionCouponCode", coupon.getPromotionCouponCode());
            // The coupon's current price at the time of the call; totalAmount is sent as given and
            // is not checked against these prices.
            item.put("price", coupon.getCurPrice());
            items.add(item);
        }
        params.put("items", items);
        params.put("totalAmount", totalAmount);
        params.put("payType", payType);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/promotionCoupon/sellPromotionCoupons"),
                params, Object.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
