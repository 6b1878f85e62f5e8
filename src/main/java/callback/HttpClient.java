/*
 * Sends POST requests to the back end through the app's shared Volley queue. Both post overloads
 * fall through to postWithHeaders, passing null for missing headers and body. postWithHeaders
 * builds the ApiRequest, sets an optional timeout and routes Volley's success and error to the
 * ApiCallback. The method returns once the request is queued, and the callback runs later.
 */
package callback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;

import java.util.Map;

import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Posts to the back end through the app's request queue and hands the reply to an
 * {@link ApiCallback}: success for every reply the server gave, error for a call that failed on
 * the way. conType, when given, is how many seconds the call may take (else the request's own
 * 15 s).
 */
public class HttpClient {

    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            Integer conType, ApiCallback callback) {
        post(url, context, params, resultClass, conType, null, callback);
    }

    /** body, when given, is sent instead of the params' JSON. */
    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            Integer conType, String body, ApiCallback callback) {
        postWithHeaders(url, null, context, params, resultClass, conType, body, callback);
    }

    public static void postWithHeaders(String url, Map<String, String> headers, Context context,
                                       Map<String, ?> params, Class<?> resultClass, Integer conType,
                                       String body, ApiCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(url, params, resultClass, null);
        request.setHeaders(headers);
        request.setBody(body);
        if (conType != null) {
            // A conType of 30 gives a 30000 ms timeout with 0 retries and backoff 1, so a slow
            // call fails once instead of being sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(conType * 1000, 0, 1f));
        }
        request.onSuccess(callback::success)
                .onError(error -> callback.error(new ApiRespondData<>(error, null)));
        ManagerApp.getRequestQueue().add(request);
    }
}
