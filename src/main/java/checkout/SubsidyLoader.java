/*
 * Posts the customer's uid to the subsidy endpoint with HttpClient and hands the outcome to a
 * Callback. Every empty or failed case is reduced to null, so the callback has one value to test.
 */
package checkout;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import callback.ApiCallback;
import callback.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;

/**
 * Loads a customer's subsidy balance from the back end (pos/v1/customer/querySubsidyAmountStatitis).
 */
public class SubsidyLoader {

    /**
     * Receives the single outcome of a load call.
     */
    public interface Callback {
        /** The customer's subsidies, or null when he has none or they could not be loaded. */
        void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis statitis);
    }

    public static void load(Context context, long customerUid, Callback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerUid", customerUid);
        HttpClient.post(ApiConfig.buildUrl("pos/v1/customer/querySubsidyAmountStatitis"), context, params,
                CustomerAttachedInfo.SubsidyAmountStatitis.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData<?> data) {
                        // A reply the back end marks unsuccessful counts as no subsidies, the same
                        // as a transport error.
                        CustomerAttachedInfo.SubsidyAmountStatitis statitis = data.isSuccess() ? (CustomerAttachedInfo.SubsidyAmountStatitis) data.getResult() : null;
                        // A result whose subsidyAmountStatitis list is null or empty is also
                        // passed on as null.
                        boolean none = statitis == null || statitis.subsidyAmountStatitis == null || statitis.subsidyAmountStatitis.isEmpty();
                        callback.onSubsidyLoaded(none ? null : statitis);
                    }

                    @Override
                    public void error(ApiRespondData<?> data) {
                        callback.onSubsidyLoaded(null);
                    }
                });
    }
}
