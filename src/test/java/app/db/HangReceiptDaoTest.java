/*
 * Checks HangReceiptDao on the app's database. The @Before step inserts one area with two tables
 * and reopens the database, so AppState holds the areas and their tables that read-back receipts
 * take table names from. Receipts built by receipt() are then inserted, updated field by field,
 * saved whole, grouped by sameId and deleted, and each step is checked by reading back through the
 * DAO or a raw query.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import helper.SyncHelper;
import ram.AppState;

/** Held receipts with their items, customer and tables. */
@RunWith(RobolectricTestRunner.class)
public class HangReceiptDaoTest {
    private final HangReceiptDao dao = HangReceiptDao.getInstance();

    @Before
    public void tablesInTheHall() {
        // The rows must exist before open() so that reading the areas finds them.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid,name) VALUES (1,'大厅')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid,restaurantAreaUid,name) VALUES (31,1,'A1'),(32,1,'A2')");
        // The app's start opens the database, which reads the areas and their tables.
        DatabaseHelper.open(RuntimeEnvironment.getApplication());
        assertEquals(2, AppState.restaurantAreas.get(0).getSdkRestaurantTables().size());
    }

    @Test
    public void aHeldReceiptIsStoredUpdatedAndReadBack() {
        HangReceipt receipt = receipt(100, 9, 31, 32);
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(77);
        customer.setName("张三");
        receipt.setSdkCustomer(customer);
        receipt.setCashierUid(5);
        receipt.setAppointmentUid(400);
        dao.insertReceipt(receipt);

        receipt.setCnt(4);
        dao.updateCnt(receipt);
        receipt.setFlag(1);
        dao.updateFlag(receipt);
        // updatePayInfo returns the number of rows it changed: one for receipt 100.
        assertEquals(1, dao.updatePayInfo(100, "{\"paid\":true}", 1));
        dao.updateAmount(receipt, new BigDecimal("18.5"));

        HangReceipt stored = dao.queryByAppointmentUid(400).get(0);
        assertEquals(4, stored.getCnt());
        assertEquals(1, stored.getFlag());
        assertEquals(1, stored.getPayFlag());
        assertEquals(5, stored.getCashierUid());
        // compareTo ignores scale, unlike BigDecimal.equals, so 18.5 matches whatever scale the
        // database returns.
        assertEquals(0, new BigDecimal("18.5").compareTo(stored.getAmount()));
        assertEquals("张三", stored.getSdkCustomer().getName());
        assertEquals("炒饭", stored.getProducts().get(0).getSdkProduct().getName());
        // table() sets only uids, so these names and the area name come from the areas loaded in
        // the @Before step.
        assertEquals(Arrays.asList("A1", "A2"), Arrays.asList(stored.getSdkRestaurantTables().get(0).getName(), stored.getSdkRestaurantTables().get(1).getName()));
        assertEquals("大厅", stored.getSdkRestaurantTables().get(0).getRestaurantAreaName());

        receipt.setRemark("少辣");
        customer.setName("张三丰");
        SdkGuider guider = new SdkGuider(6);
        guider.setName("小李");
        receipt.setSdkGuider(guider);
        dao.saveReceipt(receipt);
        // The migration moves the single guider into saleGuiderList and clears sdkGuider, as the
        // asserts below expect.
        dao.migrateSdkGuiderToSaleGuiderList();
        HangReceipt saved = dao.queryReceipts("uid=?", new String[]{"100"}).get(0);
        assertEquals("少辣", saved.getRemark());
        assertEquals("张三丰", saved.getSdkCustomer().getName());
        assertNull(saved.getSdkGuider());
        assertEquals("小李", saved.getSaleGuiderList().get(0).getGuiderName());

        receipt.setSdkRestaurantTables(Collections.singletonList(table(32)));
        dao.updateTableUids(receipt);
        assertEquals("32", dao.queryReceipts("uid=?", new String[]{"100"}).get(0).getTableUids());
        // Its tables cleared, the receipt keeps no table uids.
        receipt.setSdkRestaurantTables(new ArrayList<>());
        dao.updateTableUids(receipt);
        // A raw query shows the stored column itself is an empty string, not null.
        android.database.Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT tableUids FROM hangOrder WHERE uid=100", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("", cursor.getString(0));
        cursor.close();

        dao.deleteWithItems(receipt);
        assertFalse(dao.hasReceipt(100));
        assertTrue(HangItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{"100"}).isEmpty());
    }

    @Test
    public void deleteBySameIdRemovesEveryReceiptOfTheTableWithItsItems() {
        dao.insertReceipt(receipt(201, 20, 31));
        dao.insertReceipt(receipt(202, 20, 31));
        dao.insertReceipt(receipt(203, 21, 32));

        dao.reloadCache();
        // Two receipts on table 31 share sameId 20, yet the table lists it only once.
        assertEquals(Arrays.asList(20L), AppState.tableSameIds.get(31L));
        assertEquals(2, AppState.sameIdReceipts.get(20L).size());
        // With the three receipts inserted and none paid, the first value is 3.
        assertEquals(0, new BigDecimal("3").compareTo(SyncHelper.getHangReceiptNotPaid()[0]));

        // Passing one receipt of group 20 removes both receipts of that group with their items,
        // and leaves group 21 alone.
        dao.deleteBySameId(AppState.sameIdReceipts.get(20L).get(0));
        assertFalse(dao.hasReceipt(201));
        assertFalse(dao.hasReceipt(202));
        assertTrue(dao.hasReceipt(203));
        assertEquals(0, HangItemDao.getInstance().queryProducts("hangReceiptUid IN (201,202)", null).size());
        assertEquals(1, HangItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{"203"}).size());
    }

    @Test
    public void aReceiptWhoseTableIsGoneIsLeftOut() {
        dao.insertReceipt(receipt(300, 30, 39));
        assertTrue(dao.hasReceipt(300));
        // Table 39 is not in restaurantTable: the row exists, but queryReceipts leaves the receipt
        // out.
        assertTrue(dao.queryReceipts("uid=?", new String[]{"300"}).isEmpty());
    }

    /**
     * Each receipt holds one item at 12 with count 1 and amount 12, plus the given tables.
     */
    private static HangReceipt receipt(long uid, long sameId, long... tableUids) {
        SdkProduct rice = new SdkProduct(8);
        rice.setName("炒饭");
        rice.setSellPrice(new BigDecimal("12"));
        List<Product> products = new ArrayList<>(Collections.singletonList(new Product(rice, BigDecimal.ONE)));
        List<SdkRestaurantTable> tables = new ArrayList<>();
        for (long tableUid : tableUids) {
            tables.add(table(tableUid));
        }
        HangReceipt receipt = new HangReceipt(uid, "2026-12-15 12:00:00", "M" + uid, products, null, tables);
        receipt.setSameId(sameId);
        receipt.setCnt(1);
        receipt.setAmount(new BigDecimal("12"));
        return receipt;
    }

    private static SdkRestaurantTable table(long uid) {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(uid);
        return table;
    }
}
