/*
 * Receives a back-end call's outcome: success for any server reply, including refusals, and error
 * when the call never got a reply.
 */
package callback;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Result of a back-end call made through {@link HttpClient}: success gets every reply the server
 * gave (check isSuccess), error a call that failed on the way (no connection, timeout, HTTP error).
 */
public interface ApiCallback {
    void success(ApiRespondData<?> data);

    void error(ApiRespondData<?> data);
}
