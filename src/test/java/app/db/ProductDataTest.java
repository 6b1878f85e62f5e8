/*
 * Checks the product, category, unit, image, producer and other local lookups against rows written
 * straight into the database the app opens at start. Disabled rows (enable 0) are inserted next to
 * enabled ones so that each query shows it leaves them out. The second test also checks that
 * clearTables and resetDatabase empty the data while the tables themselves remain.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import cn.valririo.www.vo.SdkProduct;

/** Products, categories and units read from the local database the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class ProductDataTest {

    @Test
    public void productsAreFoundByBarcodeCategoryAndUnit() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (7,'kg'),(8,'个')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (1,0,'熟食'),(2,1,'卤味')");
        // Product 13 is disabled, which the barcode lookup and the category counts below show.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,sellPrice,baseUnitUid,enable,attribute3)"
                + " VALUES (11,2,'卤鸡腿','A1','12.5',7,1,'kg'),(12,2,'卤蛋','A2','2',8,1,'个'),(13,2,'停售','A3','1',8,0,'个')");

        SdkProduct leg = ProductDataManager.getInstance().queryByBarcode("A1");
        assertEquals("卤鸡腿", leg.getName());
        // BigDecimal.equals compares scale too, so the stored text 12.5 must come back with one
        // decimal.
        assertEquals(new BigDecimal("12.5"), leg.getSellPrice());
        assertEquals("kg", leg.getBaseUnitName());
        assertNull(ProductDataManager.getInstance().queryByBarcode("A3"));

        assertEquals("卤味", TableCategory.getInstance().query("parentUid=?", new String[]{"1"}).get(0).getName());
        assertEquals(2, ProductUnitManager.getInstance().getProductUnits().size());
        // Category 2 holds three products; the count of 2 leaves out the disabled one.
        assertEquals(2, count(ProductDataManager.getInstance().getCursorByCategories(Arrays.asList(2L))));
        assertEquals(1, count(ProductDataManager.getInstance().getCursorByCategoriesAndParent(Arrays.asList(2L), 8L, 500)));
        // Parent category 1 reaches the two enabled products in its child category 2.
        assertEquals(2, count(ProductDataManager.getInstance().getCursorByParentUid(1L)));
        String where = ProductDataManager.getInstance().getProductWhereClause(false, false);
        // Only 卤鸡腿 contains the search text 鸡.
        assertEquals(1, count(ProductDataManager.getInstance().searchProductCursor("鸡", 0, where, 100, 1)));
    }

    @Test
    public void kitchenListsAndCoverImagesAreReadFromTheirTables() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productimage (uid,barcode,isCover,path,orderIndex) VALUES (1,'A1',0,'p/side.jpg',1),(2,'A1',1,'p/cover.jpg',2)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producer (uid,name,number,enable) VALUES (1,'王师傅','01',1),(2,'李师傅','02',0)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO discardReason (uid,detail,enable) VALUES (1,'过期',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userTicketTag (uid,name,enable) VALUES (5,'餐车',1)");
        SdkProduct product = new SdkProduct(11);
        product.setBarcode("A1");

        // The cover image is chosen over the one with the lower orderIndex, and its path comes
        // back with a leading slash.
        assertEquals("/p/cover.jpg", ProductImageHelper.getInstance().getProductImage(product).getPath());
        // Producer 2 is disabled, so one of the two rows is returned.
        assertEquals(1, ProducerDao.getInstance().queryAll().size());
        assertEquals("过期", DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"}).get(0).getDetail());
        assertEquals(5, SyncUserTicketTagDao.getInstance().query("enable=?", new String[]{"1"}).get(0).getUid());

        DatabaseHelper.clearTables();
        assertEquals(0, ProducerDao.getInstance().queryAll().size());
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producer (uid,name,enable) VALUES (3,'赵师傅',1)");
        DatabaseHelper.resetDatabase();
        assertEquals(0, ProducerDao.getInstance().queryAll().size());
        // After the reset the data is gone but the schema remains.
        assertTrue(DatabaseHelper.hasTable("hangOrder"));
    }

    /**
     * Closes the cursor after taking its row count so the callers need no cleanup.
     */
    private static int count(Cursor cursor) {
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }
}
