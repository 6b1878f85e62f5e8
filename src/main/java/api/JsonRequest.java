/*
 * Builds a request whose params map is created here and shared with ApiRequest, so entries added
 * later by setParams are what getBody serializes. The RequestFuture serves as both listener and
 * error listener, so a caller blocks on future.get() and receives the reply or the failure.
 */
package api;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * An {@link ApiRequest} whose params are set after it is made and whose reply (or failure) goes to
 * a RequestFuture, for callers that wait for it on their own thread.
 */
public class JsonRequest<T> extends ApiRequest<T> {
    private final Map<String, Object> params;

    public JsonRequest(String url, Class<T> resultClass, RequestFuture<ApiRespondData<T>> future) {
        this(url, resultClass, future, new HashMap<>());
    }

    private JsonRequest(String url, Class<T> resultClass, RequestFuture<ApiRespondData<T>> future,
                        Map<String, Object> params) {
        super(url, params, resultClass, null);
        this.params = params;
        onSuccess(future).onError(future);
    }

    public void setParams(Map<String, String> params) {
        // Must run before the queue sends the request, since getBody reads the map at send time;
        // existing keys are overwritten.
        this.params.putAll(params);
    }
}
