/*
 * Tests the takeout order extension dao, the takeout item dao and the trace log table. Extension
 * saves match on orderNo, so a second save updates the first row and keeps the stored times when
 * none are given. Items update in place by id. Trace logs stay in the unuploaded queue until they
 * are marked exhausted or deleted, and deletion by age follows createdAt.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTraceLog;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.web_order.Item;

/** Takeout order extensions and items, and the trace event store. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutAndTraceDaoTest {

    @Test
    public void takeoutExtSaveUpdatesAKnownOrderAndInsertsANewOne() {
        SdkTakeoutOrderExt ext = new SdkTakeoutOrderExt();
        ext.setOrderNo("W1");
        ext.setState(1);
        SdkWaimaiTimes times = new SdkWaimaiTimes();
        times.setPreparationDate("2026-12-15 12:00:00");
        times.setIsNew(true);
        ext.setWaimaiTimes(times);
        // The first save inserts a row; the second, with the same orderNo, updates it, which is
        // why only one row is found.
        TakeoutOrderExtDao.INSTANCE.save(ext);
        ext.setState(3);
        // Clearing the times before the second save checks that the update keeps the stored times.
        ext.setWaimaiTimes(null);
        TakeoutOrderExtDao.INSTANCE.save(ext);

        List<SdkTakeoutOrderExt> stored = TakeoutOrderExtDao.INSTANCE.query("orderNo=?", new String[]{"W1"});
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getState());
        // Without times the update keeps the stored ones.
        assertEquals("2026-12-15 12:00:00", stored.get(0).getWaimaiTimes().getPreparationDate());
        assertTrue(stored.get(0).getWaimaiTimes().getIsNew());
    }

    @Test
    public void takeoutItemsAreStoredUpdatedAndReadBack() {
        Item item = new Item();
        item.setId(501);
        item.setOrderId(50);
        item.setProductName("牛肉饭");
        item.setProductQuantity(new BigDecimal("2"));
        item.setProductBuyPrice(new BigDecimal("8.5"));
        TakeoutOrderItemDao.INSTANCE.insert(item);
        item.setProductQuantity(new BigDecimal("3"));
        // update returns true because a row with id 501 exists.
        assertTrue(TakeoutOrderItemDao.INSTANCE.update(item));

        Item stored = TakeoutOrderItemDao.INSTANCE.query("orderId=?", new String[]{"50"}).get(0);
        assertEquals("牛肉饭", stored.getProductName());
        assertEquals(0, new BigDecimal("3").compareTo(stored.getProductQuantity()));
        assertEquals(0, new BigDecimal("8.5").compareTo(stored.getProductBuyPrice()));
    }

    @Test
    public void traceLogsQueueUntilUploadedOrExhaustedAndOldOnesAreDeleted() {
        TraceLogTable table = TraceLogTable.INSTANCE;
        table.insert(log("a", "", TimeUtil.now()));
        table.insert(log("b", "2026-01-01 00:00:00", TimeUtil.now()));
        // This log was created eight days ago, past the seven-day limit passed to deleteOlderThan
        // later.
        table.insert(log("old", "2026-01-01 00:00:00", TimeUtil.dateOffset(-8)));
        List<SdkTraceLog> pending = table.queryUnuploaded("10");
        // With the argument "10", all three logs come back in insertion order.
        assertEquals(Arrays.asList("a", "b", "old"), Arrays.asList(pending.get(0).getTraceId(), pending.get(1).getTraceId(), pending.get(2).getTraceId()));
        assertFalse(pending.get(0).getEventTime().isEmpty());

        // Log a gains one upload and stays queued with uploadCount 1.
        table.incrementUploadCount(Collections.singletonList(pending.get(0).getId()));
        // Marking b exhausted takes it out of the queue, leaving two logs.
        table.markExhausted(pending.get(1));
        List<SdkTraceLog> left = table.queryUnuploaded("10");
        assertEquals(2, left.size());
        assertEquals(1, left.get(0).getUploadCount());

        // Only old was created more than seven days ago, so only a remains.
        table.deleteOlderThan(7);
        assertEquals(1, table.queryUnuploaded("10").size());
        table.deleteByIds(Collections.singletonList(left.get(0).getId()));
        assertEquals(0, table.queryUnuploaded("10").size());
    }

    private static SdkTraceLog log(String traceId, String eventTime, String createdAt) {
        // Id, upload count and the other counter start at 0; createdAt decides age-based deletion.
        return new SdkTraceLog(0L, traceId, "dining_in", eventTime, "入库", "{}", null, 0, 0, createdAt);
    }
}
