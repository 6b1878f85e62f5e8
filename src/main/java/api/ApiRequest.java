/*
 * Adapts Volley's Request to the back end's JSON protocol: the constructor fixes POST, the tag and
 * a no-resend retry policy; getBody sends either an explicit text body or the params as JSON;
 * parseNetworkResponse splits the reply into the envelope and a typed result. Delivery then goes
 * to the listeners set with onSuccess/onError, or to the event bus when none is set, so one class
 * serves callback users, RequestFuture waiters and bus subscribers alike. Callers replace the
 * retry policy with one of the static factories to suit the call.
 */
package api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.GsonUtil;

/**
 * A POST of a JSON body to the back end, whose reply is read into an {@link ApiRespondData} with
 * the result parsed as resultClass. The reply goes to the listeners set through onSuccess/onError;
 * a request without them posts its ApiRespondData (carrying the tag) on the bus.
 */
public class ApiRequest<T> extends Request<ApiRespondData<T>> {
    private final Map<String, ?> params;
    private final Class<?> resultClass;
    private final String tag;
    private String body;
    private Map<String, String> headers;
    private Response.Listener<ApiRespondData<T>> listener;
    private Response.ErrorListener errorListener;

    public ApiRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag) {
        // No error listener is given to Volley here; deliverError below is overridden to route
        // failures instead.
        super(Method.POST, url, null);
        this.params = params;
        this.resultClass = resultClass;
        this.tag = tag;
        setTag(tag);
        // A POST that changes state must not be sent twice.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // Replies are never served from Volley's cache, so each send reaches the back end.
        setShouldCache(false);
    }

    /** For a lookup, which may be sent again: 15 s, one retry. */
    public static DefaultRetryPolicy retryPolicy() {
        // In DefaultRetryPolicy the timeout grows by timeout times multiplier on each retry, so
        // this waits 15 s, then 30 s on the one retry.
        return new DefaultRetryPolicy(15000, 1, 1f);
    }

    /** For a lookup that takes the back end long: 30 s, one retry. */
    public static DefaultRetryPolicy longRetryPolicy() {
        // With the multiplier of 1 the retry waits 60 s, so a slow call can take up to 90 s in
        // all.
        return new DefaultRetryPolicy(30000, 1, 1f);
    }

    /** For a call that changes state: 15 s, not sent again. */
    public static DefaultRetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, 1f);
    }

    /** For a payment, which waits on the payer: 60 s, not sent again. */
    public static DefaultRetryPolicy payRetryPolicy() {
        return new DefaultRetryPolicy(60000, 0, 1f);
    }

    /** For a payment sent straight to the payment service: 10 s, not sent again. */
    public static DefaultRetryPolicy shortRetryPolicy() {
        return new DefaultRetryPolicy(10000, 0, 1f);
    }

    /**
     * Returns this so calls chain; set it on the main thread right after queueing, since Volley
     * delivers there and a reply that finds no listener goes to the bus.
     */
    public ApiRequest<T> onSuccess(Response.Listener<ApiRespondData<T>> listener) {
        this.listener = listener;
        return this;
    }

    public ApiRequest<T> onError(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /** Sends this text as the body instead of the params' JSON. */
    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An empty map when none was set, so Volley adds no extra headers.
        return headers == null ? new HashMap<>() : headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // An explicit body wins over params; the text is encoded as UTF-8 to match the declared
        // content type.
        String text = body != null ? body : GsonUtil.getGson().toJson(params);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the reply's Content-Type, or UTF-8 when none is
            // named.
            String raw = new String(response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            Gson gson = GsonUtil.getGson();
            JsonObject root = JsonParser.parseString(raw).getAsJsonObject();
            // result is taken out before the envelope is read, so Gson does not bind it to the raw
            // class; it is then read on its own into resultClass, or into Gson's generic types
            // when resultClass is null.
            JsonElement result = root.remove("result");
            ApiRespondData<T> data = gson.fromJson(root, ApiRespondData.class);
            // A missing or JSON-null result leaves the envelope's result unset.
            if (result != null && !result.isJsonNull()) {
                data.setResult((T) gson.fromJson(result, resultClass == null ? Object.class : resultClass));
            }
            // raw holds the full reply text, result included, since removing it above only changed
            // the parsed tree.
            data.setRaw(raw);
            data.setTag(tag);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // Bus subscribers tell replies apart by the tag set on the ApiRespondData during parsing.
        if (listener != null) {
            listener.onResponse(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        } else {
            // The failure is wrapped with the tag so bus subscribers get the same type on success
            // and failure.
            BusProvider.getInstance().post(new ApiRespondData<T>(error, tag));
        }
    }
}
