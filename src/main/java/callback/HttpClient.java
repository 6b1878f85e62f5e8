package callback;

import android.content.Context;

import java.util.Map;

import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Posts to the back end through the app's request queue and hands the reply to an
 * {@link ApiCallback}: success for every reply the server gave, error for a call that failed on
 * the way.
 */
public class HttpClient {

    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            String tag, ApiCallback callback) {
        post(url, context, params, resultClass, tag, null, callback);
    }

    /** body, when given, is sent instead of the params' JSON. */
    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            String tag, String body, ApiCallback callback) {
        postWithHeaders(url, null, context, params, resultClass, tag, body, callback);
    }

    public static void postWithHeaders(String url, Map<String, String> headers, Context context,
                                       Map<String, ?> params, Class<?> resultClass, String tag,
                                       String body, ApiCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(url, params, resultClass, tag);
        request.setHeaders(headers);
        request.setBody(body);
        request.onSuccess(callback::success)
                .onError(error -> callback.error(new ApiRespondData<>(error, tag)));
        ManagerApp.getRequestQueue().add(request);
    }
}
