package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseHelper;
import app.db.ProductDataManager;
import app.db.SyncPackageTable;
import app.db.UserBusinessTimeDao;
import app.sync.promotion.PromotionSyncScheduler;
import cn.leapad.valririo.sync.query.MultipleValuesCondition;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.SdkSystemNotification;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.sync.SyncPackage;
import posserver.PosServer;
import ram.AppState;
import sync.SyncNotificationHandler;

/** Data pulled from the stand-in back end through pos/v1/sync/sync into the local tables. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private PosServer server;
    /**
     * Events arrive from worker threads, so every access is synchronized on the list.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        PromotionSyncScheduler.getInstance().stop();
        BusProvider.getInstance().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        synchronized (events) {
            events.add(event.getProgress());
        }
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        synchronized (events) {
            // The "refresh" prefix keeps refresh types apart from numeric progress values.
            events.add("refresh" + event.getType());
        }
    }

    private boolean seen(Object event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    private void put(String entity, String rowsJson) {
        server.putSyncRows(StandIn.ACCOUNT, entity, JsonParser.parseString(rowsJson).getAsJsonArray());
    }

    private static void runAndWait(Runnable job) throws Exception {
        Thread thread = new Thread(job);
        thread.start();
        // The job runs on its own thread, and the test waits until that thread ends.
        StandIn.waitFor(() -> !thread.isAlive());
    }

    @Test
    public void failedPullWritesNothing() throws Exception {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name) VALUES (99,'旧商品')");
        // Stopping the server makes the pull fail: progress -1 is posted and product 99 is still
        // there.
        server.stop();
        runAndWait(DatabaseHelper::pullFromServer);
        assertTrue(seen(-1));
        assertNotNull(ProductDataManager.getInstance().findProductByUid(99));
    }

    /**
     * Package 1 in group 10 targets promotionComboGroup and is limited to userId 1001 and
     * categoryUid 5.
     */
    private static SyncPackage comboPackage() {
        MultipleValuesCondition user = new MultipleValuesCondition();
        user.setFiledName("userId");
        user.setValues(Arrays.asList("1001"));
        MultipleValuesCondition category = new MultipleValuesCondition();
        category.setFiledName("categoryUid");
        category.setValues(Arrays.asList("5"));
        SyncPackage combos = new SyncPackage();
        combos.setUid(1);
        combos.setPackageUid(10);
        combos.setTableName("promotionComboGroup");
        combos.setCondition(new ArrayList<>(Arrays.asList(user, category)));
        return combos;
    }

    private static long count(String where) {
        return DatabaseHelper.count("promotionComboGroup", where, null);
    }

    @Test
    public void promotionPackageOverTwoPagesReplacesMatchingRowsAndKeepsOthers() throws Exception {
        // Row 1 falls inside the package's conditions and should be replaced; row 900 is in
        // category 6 and outside them.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionComboGroup (uid,categoryUid,name,userId) VALUES "
                + "(1,5,'旧套餐',1001),(900,6,'别类套餐',1001)");
        JsonArray rows = new JsonArray();
        // The server holds 2001 rows (uids 1000 to 3000) for user 1001, plus row 5000 for user
        // 2002.
        for (int uid = 1000; uid <= 3000; uid++) {
            rows.add(JsonParser.parseString("{uid:" + uid + ",categoryUid:5,name:'套餐" + uid + "',enable:1,userId:1001}"));
        }
        rows.add(JsonParser.parseString("{uid:5000,categoryUid:5,name:'他店套餐',enable:1,userId:2002}"));
        server.putSyncRows(StandIn.ACCOUNT, "SyncPromotionComboGroup", rows);
        SyncPackageTable.INSTANCE.insert(comboPackage());

        PromotionSyncScheduler.getInstance().stop();
        PromotionSyncScheduler.getInstance().start();
        StandIn.waitFor(() -> seen("refresh12"));

        assertTrue(seen("refresh12"));
        // All 2001 rows for user 1001 land in category 5, old row 1 is gone and row 5000 from the
        // other user is not stored.
        assertEquals(2001, count("categoryUid=5"));
        assertEquals(0, count("uid IN (1,5000)"));
        assertEquals(1, count("uid=900"));
        // 2001 synced combos plus row 900 make 2002 in AppState.
        assertEquals(2002, AppState.promotionCombos.size());
        // A finished package is no longer pending.
        assertTrue(SyncPackageTable.INSTANCE.queryPendingByPackage().isEmpty());
    }

    @Test
    public void rollbackLeavesPackagePending() throws Exception {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionComboGroup (uid,categoryUid,name) VALUES (1,5,'旧套餐')");
        // The second row has no uid, so persisting the package fails.
        put("SyncPromotionComboGroup", "[{uid:1000,categoryUid:5,name:'好',userId:1001},{categoryUid:5,name:'缺uid',userId:1001}]");
        SyncPackageTable.INSTANCE.insert(comboPackage());

        PromotionSyncScheduler.getInstance().stop();
        PromotionSyncScheduler.getInstance().start();
        // The scheduler is stopped once the first retry is recorded, so no further retries change
        // the counts.
        StandIn.waitFor(() -> pending().getRetryCount() == 1);
        PromotionSyncScheduler.getInstance().stop();

        SyncPackage retried = pending();
        assertEquals(0, retried.getState());
        assertEquals(1, retried.getRetryCount());
        assertEquals("本地持久化失败", retried.getLastMessage());
        // Old row 1 stays and good row 1000 is not written, so the whole package was rolled back.
        assertEquals(1, count("uid=1"));
        assertEquals(0, count("uid=1000"));
        // A failed package posts no refresh event.
        assertTrue(!seen("refresh12"));
    }

    private static SyncPackage pending() {
        return SyncPackageTable.INSTANCE.queryPendingByPackage().get(10L).get(0);
    }

    @Test
    public void notificationResyncEmptiesAndRefillsItsTable() throws Exception {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userBusinessTime (uid,name,beginTime,endTime) VALUES "
                + "(1,'早市','06:00:00','10:00:00'),(2,'夜市','18:00:00','23:00:00')");
        put("SyncUserBusinessTime", "[{uid:3,userId:1001,name:'午市',beginTime:'11:00:00',endTime:'14:00:00'}]");

        // The notification names entities separated by commas; the unknown name next to it does
        // not stop the known entity from resyncing.
        runAndWait(() -> new SyncNotificationHandler().onSystemNotification(
                new SdkSystemNotification("SyncUserBusinessTime,NoSuchEntity")));

        List<cn.leapad.valririo.sync.entity.SyncUserBusinessTime> times = UserBusinessTimeDao.INSTANCE.query(null, null);
        // Both old rows are gone and only the server's row remains, so the table was emptied
        // before refilling.
        assertEquals(1, times.size());
        assertEquals("午市", times.get(0).getName());
        assertEquals(1001L, times.get(0).getUserId());
    }
}
