/*
 * Sets up a sync request: the future is registered for reply and failure, and an access-token
 * header is attached; the POST is still not sent again, as ApiRequest's constructor fixes.
 */
package api;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * A sync call: an {@link ApiRequest} carrying the account's access token, whose reply or failure
 * completes the future the caller waits on.
 */
public class SyncDataRequest<T> extends ApiRequest<T> {

    public SyncDataRequest(String url, Map<String, ?> params, Class<T> resultClass,
                           RequestFuture<ApiRespondData<T>> future, String accessToken) {
        super(url, params, resultClass, null);
        onSuccess(future);
        onError(future);
        Map<String, String> headers = new HashMap<>();
        // A null token is sent as an empty header value rather than left out.
        headers.put("access-token", accessToken == null ? "" : accessToken);
        setHeaders(headers);
    }
}
