/*
 * Drives MessageCenter against the app database, the StandIn back end and the Otto bus. It checks
 * what each refresh adds to the total badge count and how notifications count as unread. It also
 * covers fetching the notice list and lookup replies arriving on the bus under the caller's tag.
 * Rows go in through raw SQL, while counts and modes live in static AppState.messageData and
 * AppConfig fields that reset() restores after every test.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseHelper;
import callback.ResultCallback;
import cn.leapad.valririo.sync.entity.SyncNotification;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MessageData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.TimeUtil;
import posserver.PosServer;
import ram.AppConfig;
import ram.AppState;

/** The message center's badge counts, unread notifications, the notice list and the tagged lookups. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Counts, modes and the notice list are static, so without this each test would start from the
     * previous one's values; database rows are not removed here.
     */
    @After
    public void reset() {
        AppState.messageData = new MessageData();
        AppConfig.webOrderMode = 0;
        AppConfig.isPhoneMode = false;
        MessageCenter.messageNotifies.clear();
    }

    /**
     * Runs one statement with its ? placeholders bound to args on the app's database, so dates
     * computed at run time can be inserted.
     */
    private static void sql(String sql, Object... args) {
        DatabaseHelper.getDatabase().execSQL(sql, args);
    }

    @Test
    public void badgeCountsComeFromTheirTablesAndAddUp() {
        // Three service rows: one expiring in 3 days and one in 20 days, both with a 7-day
        // reminder, and one that expired yesterday with notify 0; the refresh below is expected to
        // count 2 of them. substring(0, 10) keeps just the date.
        sql("INSERT INTO serviceExpire (uid,name,expireDate,remindDays) VALUES (1,'云端',?,7)", TimeUtil.dateOffset(3).substring(0, 10));
        sql("INSERT INTO serviceExpire (uid,name,expireDate,remindDays) VALUES (2,'会员',?,7)", TimeUtil.dateOffset(20).substring(0, 10));
        sql("INSERT INTO serviceExpire (uid,name,expireDate,notify) VALUES (3,'外卖',?,0)", TimeUtil.dateOffset(-1).substring(0, 10));
        // One web order in each of states 0, 1 and 2; in web-order mode 0 the refresh adds 2,
        // taking the total from 2 to 4.
        for (int state : new int[]{0, 1, 2}) {
            sql("INSERT INTO webOrder (orderNo,state) VALUES (?,?)", "W" + state, state);
        }
        sql("INSERT INTO selfServiceOrder (orderNo,restaurantTableName) VALUES ('S1','A3')");
        sql("INSERT INTO selfServiceOrder (orderNo) VALUES ('S2')");
        sql("INSERT INTO flowSync (uid,confirmed) VALUES (1,0),(2,1)");
        sql("INSERT INTO productPriceSchedule (uid,status) VALUES (1,0),(2,1),(3,0)");
        sql("INSERT INTO acceptanceNotice (uid,status) VALUES (1,0)");

        MessageCenter.refreshServiceExpireCount();
        assertEquals(2, MessageCenter.getTotalMessageCount());
        MessageCenter.refreshWebOrderCount();
        assertEquals(4, MessageCenter.getTotalMessageCount());
        // These four refreshes add 5 between them, taking the total from 4 to 9.
        MessageCenter.refreshSelfServiceOrderCount();
        MessageCenter.refreshFlowSyncCount();
        MessageCenter.refreshPriceScheduleCount();
        MessageCenter.refreshAcceptanceNoticeCount();
        assertEquals(9, MessageCenter.getTotalMessageCount());

        // Another web-order mode counts none.
        AppConfig.webOrderMode = 1;
        MessageCenter.refreshWebOrderCount();
        // Mode 1 drops the web-order part from 2 to 0, so 9 becomes 7.
        assertEquals(7, MessageCenter.getTotalMessageCount());

        MessageCenter.setBirthdayCount(2);
        MessageCenter.setBirthdayCountInner(5);
        MessageCenter.setSystemCount(6);
        MessageCenter.decrementSystemCount(2);
        // Birthdays add 2 and system messages 6 - 2 = 4, giving 13; the inner birthday count of 5
        // is not part of the total.
        assertEquals(7 + 2 + 4, MessageCenter.getTotalMessageCount());
        MessageCenter.decrementSystemCount(4);
        assertEquals(0, AppState.messageData.getMsgSystemCount());

        // The phone counts birthdays and system messages, not orders or services.
        AppConfig.isPhoneMode = true;
        // 2 is the birthday count alone, because the system count was brought to 0 just above.
        assertEquals(2, MessageCenter.getTotalMessageCount());
    }

    @Test
    public void notificationsWithoutAReadStatusCountAsUnread() {
        // Message 1 is read (status 1), message 2 has status 0 and message 3 has no status row;
        // messages 2 and 3 make the expected 2 unread.
        sql("INSERT INTO messageStatus (msgUid,status) VALUES (1,1),(2,0)");
        List<SyncNotification> notifications = new ArrayList<>();
        for (long uid : new long[]{1, 2, 3}) {
            SyncNotification notification = new SyncNotification();
            notification.setUid(uid);
            notifications.add(notification);
        }
        assertEquals(2, MessageCenter.countUnreadNotifications(notifications));
        // A null list counts 0 rather than throwing.
        assertEquals(0, MessageCenter.countUnreadNotifications(null));
    }

    @Test
    public void theNoticeListComesFromTheBackEndAndARenewalNoticeCounts() throws Exception {
        // Starts a local PosServer for the fetches to reach; the finally block stops it even when
        // an assertion fails.
        PosServer server = StandIn.start();
        List<String> outcome = new ArrayList<>();
        // Records each callback outcome so the test can wait on it, since fetchNotifyList answers
        // asynchronously and waitFor polls the given condition.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void success() {
                outcome.add("success");
            }

            @Override
            public void error(String message) {
                outcome.add("error " + message);
            }
        };
        try {
            JsonObject notice = new JsonObject();
            notice.addProperty("type", 1);
            // A type-1 notice is stored for the StandIn account; after the fetch the list holds
            // it, but getFirstTypeTwoNotify finds none.
            server.addMessageRecord(StandIn.ACCOUNT, "notify", notice);
            MessageCenter.fetchNotifyList(callback);
            StandIn.waitFor(() -> !outcome.isEmpty());
            assertEquals(Arrays.asList("success"), outcome);
            assertEquals(1, MessageCenter.messageNotifies.size());
            assertNull(MessageCenter.getFirstTypeTwoNotify());

            // The same JsonObject is changed to type 2 and stored again as a second record, and
            // the second fetch leaves 2 entries in the list.
            notice.addProperty("type", 2);
            server.addMessageRecord(StandIn.ACCOUNT, "notify", notice);
            MessageCenter.fetchNotifyList(callback);
            StandIn.waitFor(() -> outcome.size() == 2);
            assertEquals(2, MessageCenter.messageNotifies.size());
            // With a type-2 notice in the list and no serviceExpire rows in this test, the service
            // refresh still gives a total of 1, so the renewal notice is counted.
            MessageCenter.refreshServiceExpireCount();
            assertEquals(1, MessageCenter.getTotalMessageCount());

            // With the server stopped, the fetch calls error with a message instead of success.
            server.stop();
            MessageCenter.fetchNotifyList(callback);
            StandIn.waitFor(() -> outcome.size() == 3);
            assertTrue(outcome.get(2), outcome.get(2).startsWith("error "));
        } finally {
            // On the success path stop runs a second time here, after the stop above.
            server.stop();
        }
    }

    @Test
    public void lookupsAreAnsweredOnTheBusUnderTheirTag() throws Exception {
        PosServer server = StandIn.start();
        List<ApiRespondData<?>> replies = new ArrayList<>();
        // Anonymous subscriber whose @Subscribe method takes ApiRespondData, so it receives each
        // reply MessageCenter posts; it is unregistered in finally so it does not outlive the
        // test.
        Object subscriber = new Object() {
            @Subscribe
            public void onReply(ApiRespondData<?> reply) {
                replies.add(reply);
            }
        };
        BusProvider.getInstance().register(subscriber);
        try {
            // Birthday records, each as kind, name and days ahead: a customer 2 days out, a baby 1
            // day out and a baby 30 days out.
            for (String[] b : new String[][]{{"customer", "张三", "2"}, {"baby", "小宝", "1"}, {"baby", "二宝", "30"}}) {
                JsonObject record = new JsonObject();
                record.addProperty("name", b[1]);
                // The year is fixed at 2020 and characters 4 to 10 of the offset date supply
                // "-MM-dd".
                record.addProperty("birthday", "2020" + TimeUtil.dateOffset(Integer.parseInt(b[2])).substring(4, 10));
                server.addMessageRecord(StandIn.ACCOUNT, "birthday:" + b[0], record);
            }
            // The type given overrides the strategy: 2 asks for babies' birthdays.
            MessageCenter.requestBirthdayCustomers(1, 20, "birthdayTag", 2);
            MessageCenter.requestNotifications("2026-01-01 00:00:00", null, "msg");
            StandIn.waitFor(() -> replies.size() == 2);
            // The two replies may arrive in either order, so the birthday reply is picked by its
            // tag.
            ApiRespondData<?> birthdays = replies.get(0).getTag().equals("birthdayTag") ? replies.get(0) : replies.get(1);
            assertTrue(birthdays.isSuccess());
            assertTrue(birthdays.getRaw(), birthdays.getRaw().contains("小宝"));
            // Only the baby one day ahead is expected: the customer is left out by type and the
            // other baby by its date 30 days ahead.
            assertTrue(birthdays.getRaw(), !birthdays.getRaw().contains("二宝") && !birthdays.getRaw().contains("张三"));
            // The notification reply's tag is the given "msg" with "searchMessage" appended.
            assertTrue(replies.get(0).getTag().equals("msgsearchMessage") || replies.get(1).getTag().equals("msgsearchMessage"));
        } finally {
            BusProvider.getInstance().unregister(subscriber);
            server.stop();
        }
    }
}
