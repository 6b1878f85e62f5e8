package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.analytics.TraceBlacklistManager.Rule;
import cn.valririo.www.app.StandIn;
import config.ConfigStore;
import posserver.PosServer;

/** The trace blacklist: fetched from the back end at most every 2 hours, cached, matched. */
@RunWith(RobolectricTestRunner.class)
public class TraceBlacklistTest {

    @Test
    public void rulesAreFetchedOnceCachedForTwoHoursAndMatched() throws Exception {
        // The app's starts fetched from the default server; those fetches end (and cancel on failure) first.
        for (Thread start : Thread.getAllStackTraces().keySet()) {
            // Stopping the start-up fetch threads first keeps them from writing the cache while
            // this test sets it.
            if ("TraceBlacklist".equals(start.getName())) {
                start.interrupt();
                start.join(5000);
            }
        }
        // A last-fetch time of 0 is far more than 2 hours ago, so the next getRules goes to the
        // server.
        ConfigStore.writeToLocal("trace_blacklist_last_fetch_ms", "0");
        PosServer server = StandIn.start();
        try {
            server.addTraceBlacklistRule(rule("CallNumberScan", null, null));
            server.addTraceBlacklistRule(rule("AiDiningCarMainViewOpen", "pad9", null));
            // Its validUntil is already past, so the rule matches nothing; the CallNumberCall
            // checks below rely on that.
            server.addTraceBlacklistRule(rule("CallNumberCall", null, "2020-01-01 00:00:00"));
            List<Rule> rules = fetch();
            assertEquals(3, rules.size());
            TraceBlacklistManager manager = TraceBlacklistManager.getInstance();
            assertTrue(manager.isBlacklisted(rules, "pad1", "1.0", "10", "CallNumberScan"));
            // The rule for this event names device pad9, so pad1 is not blacklisted; the next
            // check with pad9 is.
            assertFalse(manager.isBlacklisted(rules, "pad1", "1.0", "10", "AiDiningCarMainViewOpen"));
            assertTrue(manager.isBlacklisted(rules, "pad9", "1.0", "10", "AiDiningCarMainViewOpen"));
            assertFalse(manager.isBlacklisted(rules, "pad1", "1.0", "10", "CallNumberCall"));
            // TraceLogger writes no event the cached rules blacklist for this device.
            TraceLogger.logSimple("k1", "CallNumberScan", "扫码");
            TraceLogger.logSimple("k2", "CallNumberCall", "叫号");
            // Of the two events only CallNumberCall is stored, because the rule for every device
            // covers CallNumberScan.
            assertEquals(List.of("CallNumberCall"), app.db.TraceLogTable.INSTANCE.queryUnuploaded("10").stream().map(t -> t.getTraceEvent()).collect(java.util.stream.Collectors.toList()));

            // Within 2 hours the cache answers; the rule added meanwhile is not seen.
            server.addTraceBlacklistRule(rule("CallNumberTimeout", null, null));
            assertEquals(3, fetch().size());

            // 7,201,000 ms is 2 hours (7,200,000) plus one second, just past the cache period, so
            // this fetch sees the fourth rule.
            ConfigStore.writeToLocal("trace_blacklist_last_fetch_ms", String.valueOf(System.currentTimeMillis() - 7_201_000L));
            assertEquals(4, fetch().size());

            // A failed fetch keeps the cached rules.
            server.stop();
            // The reset time forces a fetch attempt against the stopped server; its failure leaves
            // the four cached rules in place.
            ConfigStore.writeToLocal("trace_blacklist_last_fetch_ms", "0");
            assertEquals(4, fetch().size());
        } finally {
            // The finally block also stops the server when an assertion fails earlier.
            server.stop();
        }
    }

    private static JsonObject rule(String traceName, String deviceId, String validUntil) {
        JsonObject rule = new JsonObject();
        rule.addProperty("traceName", traceName);
        // Gson stores a null value as JSON null, so the rule still carries the deviceId key.
        rule.addProperty("deviceId", deviceId);
        rule.addProperty("validUntil", validUntil);
        return rule;
    }

    /** getRules waits for the reply, so it runs off the main thread, as in the app. */
    private static List<Rule> fetch() throws Exception {
        // The AtomicReference carries the worker's result back to the test thread.
        AtomicReference<List<Rule>> rules = new AtomicReference<>();
        Thread worker = new Thread(() -> rules.set(TraceBlacklistManager.getInstance().getRules(true, "pad1", "1.0", "10")));
        worker.start();
        StandIn.waitFor(() -> !worker.isAlive());
        return rules.get();
    }
}
