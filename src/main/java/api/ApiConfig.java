/*
 * Keeps the back-end addresses and the account fields sent with each call as static state, filled
 * by load() from the saved server setting and the logged-in account. Request builders join paths
 * onto hostUrl with buildUrl and copy baseParams into each request's params, so load() must run
 * after login and before the first call.
 */
package api;

import java.util.HashMap;
import java.util.Map;

import app.dining.adapter.DiningCarApi;
import config.ConfigStore;
import ram.AppState;

/**
 * Where the back end is and what every call carries. The hosts come from the saved setting
 * {@link ConfigStore#getServerUrl()} (the stand-in POS server in runs and tests), applied by
 * {@link #load()}, which also points DiningCarApi.baseUrl at it.
 */
public class ApiConfig {
    /** The POS back end. Ends with '/'. */
    public static String hostUrl = "";
    /** The cloud ERP host. */
    public static String erpHost = "";
    /** Prefix of product image paths. */
    private static String imageHost = "";
    /** Account fields every call carries. */
    public static final Map<String, Object> baseParams = new HashMap<>();

    /** Applies the saved server setting and the logged-in account. */
    public static void load() {
        // A missing trailing '/' is added, so "host" becomes "host/", and that one value goes to
        // all four targets below.
        String server = ConfigStore.getServerUrl();
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        hostUrl = server;
        erpHost = server;
        imageHost = server;
        DiningCarApi.INSTANCE.setBaseUrl(server);
        // Cleared first so fields of a previous account never linger; callers copy this map rather
        // than add to it.
        baseParams.clear();
        baseParams.put("account", AppState.loginAccount.getAccount());
        baseParams.put("userId", AppState.loginAccount.getUserId());
    }

    /** host and path joined by exactly one '/'. */
    public static String buildUrl(String host, String path) {
        // Three cases: both sides have the slash, so one is dropped ("h/" + "/p" gives "h/p");
        // neither has it, so one is added; exactly one has it, so plain joining already gives one.
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/")) {
            return host + "/" + path;
        }
        return host + path;
    }

    /** path on the POS back end. */
    public static String buildUrl(String path) {
        return buildUrl(hostUrl, path);
    }

    public static String getImageUrlPrefix() {
        return imageHost;
    }
}
