/*
 * Holds one back-end reply, made either empty by the default constructor and filled through
 * setters, or by the VolleyError constructor when a request failed. isSuccess needs both no
 * VolleyError and a status of exactly success, so an object holding a VolleyError never reports
 * success, even after setSuccess(true). Error text comes from getAllErrorMessage, which prefers
 * the VolleyError's description over the server's messages.
 */
package cn.valririo.www.http.vo;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One reply of the POS back end: {"status":"success"|"error", "result":..., "messages":[...],
 * "errorCode":n}, with the raw text, the request's tag and, when the call failed on the way, the
 * VolleyError.
 */
public class ApiRespondData<T> {
    private String status;
    private T result;
    private List<String> messages;
    private Integer errorCode;
    private transient String raw;
    private transient String tag;
    private transient VolleyError volleyError;

    public ApiRespondData() {
    }

    /**
     * Marks the reply as an error straight away; result, messages and errorCode stay null.
     */
    public ApiRespondData(VolleyError volleyError, String tag) {
        this.status = "error";
        this.volleyError = volleyError;
        this.tag = tag;
    }

    public boolean isSuccess() {
        return volleyError == null && "success".equals(status);
    }

    /** A reply made here rather than received: success or error. */
    public void setSuccess(boolean success) {
        this.status = success ? "success" : "error";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    /** The server's messages, joined; for a failed call, what went wrong on the way. */
    public String getAllErrorMessage() {
        if (volleyError != null) {
            return getVolleyErrorString(volleyError);
        }
        // Null or empty messages give an empty string. Otherwise the messages are joined with a
        // full-width comma, so [a, b] gives a，b.
        if (messages == null || messages.isEmpty()) {
            return "";
        }
        return String.join("，", messages);
    }

    /** What went wrong: the failure on the way, else the server's messages. */
    public String getVolleyErrorMessage() {
        return getAllErrorMessage();
    }

    public static String getVolleyErrorString(VolleyError error) {
        if (error == null) {
            return "";
        }
        // Timeout and no-connection errors are checked first and get fixed texts (request timed
        // out; connection failed, check the network), whatever response they carry.
        if (error instanceof TimeoutError) {
            return "网络请求超时";
        }
        if (error instanceof NoConnectionError) {
            return "网络连接失败，请检查网络";
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // An HTTP error shows its status code and its body read as UTF-8. For example, status
            // 500 with body x gives the server-error text, then (500), then ：x; an empty or
            // missing body adds nothing after the code.
            String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
            return "服务器错误(" + response.statusCode + ")" + (body.isEmpty() ? "" : "：" + body);
        }
        // Last resort: the error's own message, or its class's simple name when that message is
        // null, so the result is never null.
        return error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage();
    }
}
