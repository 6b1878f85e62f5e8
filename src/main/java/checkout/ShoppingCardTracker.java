/*
 * Holds one process-wide list of the customer's shopping cards and sends the request that fetches
 * them. The two are separate: track never writes the list, and only saveShoppingCards replaces it.
 * recordRecharge only hands its values to AppLogger.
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
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkShoppingCard;
import log.AppLogger;

/**
 * The customer's shopping cards as the back end holds them, and the record of the recharges
 * taken at this till.
 */
public class ShoppingCardTracker {
    /**
     * Shared by every caller. It starts empty and is never null, since saveShoppingCards turns
     * null into an empty list.
     */
    private static List<SdkShoppingCard> shoppingCards = new ArrayList<>();

    /** Asks the back end for the customer's shopping cards; the answer comes on the bus under tag. */
    public static void track(long customerUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerUid", customerUid);
        ApiRequest<SdkShoppingCard[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/queryShoppingCards"), params, SdkShoppingCard[].class, tag);
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** The cards the customer holds after the last recharge. */
    public static void saveShoppingCards(List<SdkShoppingCard> cards) {
        // Copies the given list, so later changes to the caller's list don't reach it.
        shoppingCards = cards == null ? new ArrayList<>() : new ArrayList<>(cards);
    }

    public static List<SdkShoppingCard> getShoppingCards() {
        // Returns the stored list itself, not a copy, so changes made to it by one caller are seen
        // by all.
        return shoppingCards;
    }

    /** Writes the recharge to the app's log. */
    public static void recordRecharge(BigDecimal amount, SdkCustomerPayMethod payMethod, long paymentId, String remark) {
        AppLogger.getInstance().log("recharge", remark, paymentId, payMethod == null ? null : payMethod.getCode(), amount);
    }
}
