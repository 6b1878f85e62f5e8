/*
 * Holds server-sent rules that stop matching trace events from being stored. getRules can refresh
 * the rules from the "/data_report/blacklist" endpoint at most once per refresh interval, waiting
 * up to 15 seconds for the reply. It persists the rules JSON and the fetch time through
 * ConfigStore and always returns the list parsed from that local cache. isBlacklisted tests one
 * trace name against such a list. TraceLogger calls getRules with refresh false, so logging only
 * reads the cache.
 */
package app.analytics;

import android.text.TextUtils;

import api.ApiConfig;
import api.JsonRequest;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.GsonUtil;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import log.AppLogger;
import config.ConfigStore;

public final class TraceBlacklistManager {
    private static final TraceBlacklistManager INSTANCE = new TraceBlacklistManager();
    private static final String SP_KEY_RULES_JSON = "trace_blacklist_rules_json";
    private static final String SP_KEY_LAST_FETCH_MS = "trace_blacklist_last_fetch_ms";
    /**
     * Two hours, which is 7,200,000 milliseconds.
     */
    private static final long REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000L;
    private static final String REQ_TAG = "TraceBlacklist";

    public static TraceBlacklistManager getInstance() {
        return INSTANCE;
    }

    private TraceBlacklistManager() {
    }

    /**
     * With refresh false no network call is made. Refresh errors are logged and ignored, so the
     * caller still gets the cached rules or an empty list.
     */
    public List<Rule> getRules(boolean refresh, String deviceId, String version, String buildNum) {
        try {
            long lastFetchMs = getLastFetchMs();
            // Re-fetch from the server at most once per refresh interval
            boolean shouldFetch = lastFetchMs <= 0 || (System.currentTimeMillis() - lastFetchMs) > REFRESH_INTERVAL_MS;
            if (refresh && shouldFetch) {
                fetchAndCache(deviceId, version, buildNum);
            }
        } catch (Throwable t) {
            AppLogger.getInstance().error("TraceBlacklistManager.getRules refresh error: " + t);
        }
        return readCachedRules();
    }

    /**
     * Returns true as soon as any non-null rule matches. An empty list, an empty trace name or an
     * exception returns false, so the event is kept.
     */
    public boolean isBlacklisted(List<Rule> rules, String deviceId, String version, String buildNum, String traceName) {
        if (rules == null || rules.isEmpty()) return false;
        if (TextUtils.isEmpty(traceName)) return false;
        try {
            long now = System.currentTimeMillis();
            for (Rule rule : rules) {
                if (rule == null) continue;
                if (rule.matches(now, deviceId, version, buildNum, traceName)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            AppLogger.getInstance().error("TraceBlacklistManager.isBlacklisted error: " + t);
        }
        return false;
    }

    /**
     * Sends the request with the three parameters, then waits on the future up to 15 seconds. The
     * cache and fetch time are updated only on a successful reply, so a failed fetch leaves
     * lastFetchMs unchanged and the next refresh-enabled call tries again.
     */
    private void fetchAndCache(String deviceId, String version, String buildNum) {
        try {
            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/data_report/blacklist");
            RequestFuture future = RequestFuture.newFuture();
            @SuppressWarnings("unchecked")
            JsonRequest<RulesResponse> request = new JsonRequest<>(url, RulesResponse.class, future);
            Map<String, String> params = new HashMap<>();
            params.put("DeviceId", deviceId);
            params.put("Version", version);
            params.put("BuildNum", buildNum);
            request.setParams(params);
            request.setTag(REQ_TAG);
            ManagerApp.getRequestQueue().add(request);

            ApiRespondData response = (ApiRespondData) future.get(15000L, TimeUnit.MILLISECONDS);
            if (response != null && response.isSuccess()) {
                RulesResponse resp = (RulesResponse) response.getResult();
                List<Rule> rules = resp == null ? null : resp.rules;
                // A successful reply without rules is saved as an empty list. This clears earlier
                // rules and still resets the refresh timer.
                if (rules == null) {
                    rules = Collections.emptyList();
                }
                saveRulesJson(GsonUtil.getGson().toJson(rules));
                saveLastFetchMs(System.currentTimeMillis());
            }
        } catch (Throwable t) {
            AppLogger.getInstance().error("TraceBlacklistManager.fetchAndCache error: " + t);
            // A timeout or error cancels every queued request tagged with REQ_TAG.
            ManagerApp.getRequestQueue().cancelAll(REQ_TAG);
        }
    }

    private List<Rule> readCachedRules() {
        try {
            // The JSON is parsed again on each call. A missing value or a parse failure yields an
            // empty list, which blacklists nothing.
            String cached = ConfigStore.readFromLocal(SP_KEY_RULES_JSON, null);
            if (TextUtils.isEmpty(cached)) {
                return Collections.emptyList();
            }
            Type type = new TypeToken<List<Rule>>() {
            }.getType();
            List<Rule> list = GsonUtil.getGson().fromJson(cached, type);
            return list == null ? Collections.emptyList() : list;
        } catch (Throwable t) {
            AppLogger.getInstance().error("TraceBlacklistManager.readCachedRules error: " + t);
            return Collections.emptyList();
        }
    }

    private long getLastFetchMs() {
        try {
            // A missing entry reads as "0", and text that is not a number is caught and also
            // returns 0. Either way getRules treats the rules as never fetched.
            String v = ConfigStore.readFromLocal(SP_KEY_LAST_FETCH_MS, "0");
            return Long.parseLong(v);
        } catch (Throwable t) {
            return 0L;
        }
    }

    private void saveLastFetchMs(long ms) {
        try {
            // Write errors are swallowed, so the cache can
            // silently stay stale.
            ConfigStore.writeToLocal(SP_KEY_LAST_FETCH_MS, String.valueOf(ms));
        } catch (Throwable ignored) {
        }
    }

    private void saveRulesJson(String json) {
        try {
            ConfigStore.writeToLocal(SP_KEY_RULES_JSON, json);
        } catch (Throwable ignored) {
        }
    }

    public static final class RulesResponse {
        public List<Rule> rules;
    }

    /**
     * Gson fills these fields from the server JSON. Any field left empty acts as a wildcard in
     * matches.
     */
    public static final class Rule {
        public String validFrom;
        public String validUntil;
        public String deviceId;
        public String version;
        public String buildNum;
        public String traceName;

        private Long parseDateTime(String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            // A new formatter is built per call, so no SimpleDateFormat instance is shared between
            // threads. The text is read in the device's default time zone, and a parse failure
            // returns null, which drops that time bound.
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Date d = readFormat.parse(s);
                return d == null ? null : d.getTime();
            } catch (ParseException e) {
                return null;
            }
        }

        /**
         * Both time bounds are inclusive: a now equal to validFrom or validUntil still matches.
         * For example, a rule with only traceName "CallNumberScan" set matches that event on every
         * device, version and build.
         */
        public boolean matches(long nowMs, String deviceId, String version, String buildNum, String traceName) {
            Long from = parseDateTime(validFrom);
            if (from != null && nowMs < from) {
                return false;
            }
            Long until = parseDateTime(validUntil);
            if (until != null && nowMs > until) {
                return false;
            }
            // An empty rule field matches any value
            if (!TextUtils.isEmpty(this.traceName) && !this.traceName.equals(traceName)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.deviceId) && !this.deviceId.equals(deviceId)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.version) && !this.version.equals(version)) {
                return false;
            }
            return TextUtils.isEmpty(this.buildNum) || this.buildNum.equals(buildNum);
        }
    }
}
