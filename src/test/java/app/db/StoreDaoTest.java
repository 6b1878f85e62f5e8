/*
 * Checks several store-side daos against the test database. Kitchen produce items are inserted and
 * then listed newest first up to a cap. Request items take missing names from the product and unit
 * tables. Weigh logs and sync packages change counters and states in place. Stock occupation rows
 * are inserted once and afterwards change only their state. The last test reads rows seeded by raw
 * SQL back through read-only tables and confirms that a further list of tables exists in the
 * schema. The helpers at the end build sync packages and occupation details from fixed values.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.sync.query.MultipleValuesCondition;
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.mo.diningCar.ProduceOrderItem;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.TagWeighLog;
import cn.valririo.www.vo.sync.SyncPackage;

/** Kitchen produce records, request items, weigh logs, sync packages, stock occupation and the read-only tables (socket orders, RFID, business times, tag groups, combos). */
@RunWith(RobolectricTestRunner.class)
public class StoreDaoTest {

    @Test
    public void kitchenRecordsListTheNewest300AndChangeState() {
        // This inserts 301 items with uids 1000 to 1300 and times one second apart; minutes are
        // i/60 and seconds i%60, so i=300 gives 10:05:00.
        for (int i = 0; i < 301; i++) {
            DiningCarKitchenItemTable.INSTANCE.insert(new ProduceOrderItem(1, 1000 + i, 9, null, 5, "B5", "红烧肉",
                    new BigDecimal("1.2345"), 7, "kg", String.format("2026-12-15 10:%02d:%02d", i / 60, i % 60), null, 0, null));
        }
        List<ProduceOrderItem> items = DiningCarKitchenItemTable.INSTANCE.queryItems(null, null);
        // The list is capped at 300 and sorted newest first: uid 1300 (10:05:00) comes first and
        // 1001 comes last, so the oldest item, uid 1000, is dropped.
        assertEquals(300, items.size());
        assertEquals(1300, items.get(0).getUid());
        assertEquals(1001, items.get(299).getUid());
        // The quantity 1.2345 is read back with three decimals.
        assertEquals(new BigDecimal("1.234"), items.get(0).getQuantity());

        ProduceOrderItem cancelled = items.get(0);
        cancelled.setState(1);
        // updateState writes the new state to the row with the item's uid.
        DiningCarKitchenItemTable.INSTANCE.updateState(cancelled);
        assertEquals(1, DiningCarKitchenItemTable.INSTANCE.queryItems("uid=?", new String[]{"1300"}).get(0).getState());
    }

    @Test
    public void requestItemsTakeABlankNameFromTheProduct() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (3,'箱')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,baseUnitUid) VALUES (61,'矿泉水',3)");
        SdkProductRequest request = new SdkProductRequest();
        request.setUid(600);
        // The water item has an empty name and product 61 exists; the gone item names product 62,
        // which has no product row.
        SdkProductRequestItem water = new SdkProductRequestItem(61, new BigDecimal("2"), 0, "", null, null, new BigDecimal("1.5"), null);
        SdkProductRequestItem gone = new SdkProductRequestItem(62, BigDecimal.ONE, 0, null, null, null, BigDecimal.ONE, null);
        FlowRequestItemDao.getInstance().insert(request, water);
        FlowRequestItemDao.getInstance().insert(request, gone);
        water.setQuantity(new BigDecimal("5"));
        // update overwrites the stored row of the same request and item, changing the quantity
        // from 2 to 5.
        FlowRequestItemDao.getInstance().update(request, water);

        List<SdkProductRequestItem> items = FlowRequestItemDao.getInstance().query("requestUid=?", new String[]{"600"});
        // The blank name is filled from the product row, and the unit name comes from productUnit
        // through the product's baseUnitUid 3.
        assertEquals("矿泉水", items.get(0).getProductName());
        assertEquals("箱", items.get(0).getProductUnitName());
        assertEquals(0, new BigDecimal("5").compareTo(items.get(0).getQuantity()));
        assertEquals(0, new BigDecimal("1.5").compareTo(items.get(0).getProductSellPrice()));
        // An item whose product is missing gets a fixed placeholder name instead of null.
        assertEquals("商品不存在", items.get(1).getProductName());
        FlowRequestItemDao.getInstance().delete(request, gone);
        // delete removes only the matching item, so one of the two rows remains.
        assertEquals(1, FlowRequestItemDao.getInstance().query(null, null).size());
    }

    @Test
    public void weighLogsAndSyncPackagesTrackTheirState() {
        // The log starts with sentState 0 and uploadCount 2.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO tagweighlog (uid,productName,quantity,operateDateTime,updateDateTime,sentState,uploadCount)"
                + " VALUES (70,'苹果','0.512','2026-12-15 09:00:00','2026-12-15 09:01:00',0,2)");
        TagWeighLogTable.getInstance().updateSentState(70, 1);
        // The count goes from 2 to 3, so the call adds one.
        TagWeighLogTable.getInstance().incrementUploadCount(70, 2);
        TagWeighLog log = TagWeighLogTable.getInstance().queryLogs("uid=?", new String[]{"70"}, null).get(0);
        assertEquals(1, log.getSentState());
        assertEquals(3, log.getUploadCount());
        // updateDateTime keeps its inserted value; neither update touches it.
        assertEquals("2026-12-15 09:01:00", log.getUpdateDateTime());
        // queryLogs returns null, not an empty list, when no row matches.
        assertNull(TagWeighLogTable.getInstance().queryLogs("uid=?", new String[]{"71"}, null));

        MultipleValuesCondition condition = new MultipleValuesCondition();
        condition.setFiledName("uid");
        condition.setValues(Arrays.asList("1", "2"));
        // Packages 1 and 2 belong to group 10 and package 3 to group 11.
        SyncPackageTable.INSTANCE.insert(syncPackage(1, 10, 2, Collections.singletonList(condition)));
        SyncPackageTable.INSTANCE.insert(syncPackage(2, 10, 0, null));
        SyncPackageTable.INSTANCE.insert(syncPackage(3, 11, 0, null));
        // State 1 takes package 3 out of the pending set, so group 11 drops out of the map.
        SyncPackageTable.INSTANCE.updateState(3, 1);
        SyncPackageTable.INSTANCE.updateRetryCount(2, "超时", 3);

        // Pending packages are grouped by packageUid and kept in uid order within a group, so
        // group 10 holds package 1 and then package 2.
        Map<Long, List<SyncPackage>> pending = SyncPackageTable.INSTANCE.queryPendingByPackage();
        assertEquals(Collections.singleton(10L), pending.keySet());
        assertEquals(1, pending.get(10L).get(0).getUid());
        // The condition list is stored and read back with its values intact.
        assertEquals(Arrays.asList("1", "2"), pending.get(10L).get(0).getCondition().get(0).getValues());
        assertEquals("超时", pending.get(10L).get(1).getLastMessage());
    }

    @Test
    public void stockOccupationSaveInsertsOnceThenChangesOnlyTheState() {
        ProductStockOccupationDetailDao dao = ProductStockOccupationDetailDao.INSTANCE;
        dao.insertAll(Arrays.asList(occupation(80, 0), occupation(81, 0)));
        // save on an existing uid returns true and changes only the state, here to 2.
        assertTrue(dao.save(occupation(80, 2)));
        // insert on a uid that is already present returns false and leaves the row unchanged.
        assertFalse(dao.insert(occupation(81, 5)));
        assertEquals(2, dao.query("uid=?", new String[]{"80"}).get(0).getState());
        // updateStateBatch writes state 9 to every row passed in, here all rows.
        dao.updateStateBatch(dao.query(null, null), 9);
        assertEquals(9, dao.query("uid=?", new String[]{"81"}).get(0).getState());
        // The negative stock change survives the round trip as a BigDecimal.
        assertEquals(0, new BigDecimal("-1.5").compareTo(dao.query(null, null).get(0).getStockChangeNum()));
    }

    @Test
    public void readOnlyTablesAndComboAvailabilityAnswerFromTheirRows() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO rfidproductbinding (userId,productUid,rfidCardId,createDatetime,updateDateTime)"
                + " VALUES (1,5,'E200','2026-12-01 08:00:00','2026-12-02 08:00:00')");
        // Business times come back with the later-inserted, earlier-starting row first, so their
        // order is not by uid; tag groups come back in orderIndex order.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userBusinessTime (uid,name,beginTime,endTime) VALUES (1,'晚市','17:00:00','21:00:00'),(2,'早市','06:30:00','10:00:00')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userTicketTagGroup (uid,name,orderIndex) VALUES (1,'口味',2),(2,'辣度',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionComboGroup (uid,categoryUid,name) VALUES (90,4,'双人餐')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO PromotionComboShowTable (userId,uid,promotionComboGroupUserId,promotionComboGroupUid,tableUid) VALUES (1,1,1,90,31)");

        DatabaseHelper.getDatabase().execSQL("INSERT INTO socketorder (uid,datetime,customerName,customerTel,totalAmount,orderNo,savedSn,state,deliveryType,platType)"
                + " VALUES (1,'2026-12-15 11:00:00','王五','13800000000','36.5','S1','SN1',2,1,3)");
        // queryOrders puts orderNo, the total (as a string) and platType on the nested order,
        // while state sits on the outer SocketOrder.
        SocketOrder order = SocketOrderTable.getInstance().queryOrders("customerTel=?", new String[]{"13800000000"}).get(0);
        assertEquals("S1", order.getOrder().getOrderNo());
        assertEquals("36.5", order.getOrder().getTotalAmount());
        assertEquals(3, order.getOrder().getPlatType());
        assertEquals(2, order.getState());
        assertEquals(5, RfidProductBindingTable.INSTANCE.queryBindings("rfidCardId=?", new String[]{"E200"}).get(0).getProductUid());
        assertEquals("早市", UserBusinessTimeDao.INSTANCE.query(null, null).get(0).getName());
        assertEquals("辣度", UserTicketTagGroupDao.getInstance().query(null, null).get(0).getName());
        // Combo group 90 is in category 4 and is shown on table 31, so (4, 31) is true and (4, 32)
        // is false.
        assertTrue(PromotionComboShowTable.INSTANCE.hasCombo(4, 31));
        assertFalse(PromotionComboShowTable.INSTANCE.hasCombo(4, 32));
        // These tables are only checked for existence; each table's name serves as the assertion
        // message.
        for (String table : new String[]{"subsidyruleitem", "promotionCashBack", "xmsmkWhiteList", "promotiongradientdiscount", "tableForCashier",
                "queuenumbersetting", "productorderallocationtask", "SceneMarketingRewardRule", "OrcAnalyzeTicket", "settlementrule", "ticketingdevice"}) {
            assertTrue(table, DatabaseHelper.hasTable(table));
        }
    }

    /**
     * Every package targets the product table; the condition list may be null.
     */
    private static SyncPackage syncPackage(long uid, long packageUid, int retryCount, List<MultipleValuesCondition> condition) {
        SyncPackage syncPackage = new SyncPackage();
        syncPackage.setUid(uid);
        syncPackage.setPackageUid(packageUid);
        syncPackage.setTableName("product");
        syncPackage.setRetryCount(retryCount);
        syncPackage.setCondition(condition);
        return syncPackage;
    }

    private static ProductStockOccupationDetail occupation(long uid, int state) {
        // The details differ only in uid, which also forms the sn, and in state; the stock change
        // is always -1.5.
        return new ProductStockOccupationDetail(uid, 1, 5, null, 1, 2, "SN" + uid, new BigDecimal("-1.5"), "2026-12-15 10:00:00", state);
    }
}
