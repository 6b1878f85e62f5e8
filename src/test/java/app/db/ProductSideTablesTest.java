/*
 * Exercises four product side tables against the test database: the price-adjustment staging
 * table, the SPU image table, the colour/size dao and the auto-upgrade rule table. The first test
 * seeds three product rows with raw SQL, stages prices, applies them with updateProductSellPrices,
 * checks the product rows through ProductDataManager and then clears the stage. The second test
 * seeds image and rule rows directly and reads them back through each table's query methods. The
 * counts asserted assume that no other rows exist beforehand.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.vo.SdkAutoUpgradeRule;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

/** Price-adjustment staging, SPU cover images, the colour/size dictionary and upgrade rules. */
@RunWith(RobolectricTestRunner.class)
public class ProductSideTablesTest {

    @Test
    public void stagedPricesRewriteTheProductsTheyName() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,barcode,sellPrice,customerPrice,isCustomerDiscount)"
                + " VALUES (1,'豆浆','B1','3','2.8',1),(2,'油条','B2','2','1.8',0),(3,'包子','B3','1.5','1.5',0)");
        AdjustProductPriceTable table = AdjustProductPriceTable.getInstance();
        table.saveData(price(1, "3.5", null));
        table.saveData(price(2, "2.2", "2.0"));
        table.saveData(price(2, "2.4", "2.1"));
        // modifyPrice changes product 1's staged price from 3.5 to 3.6 before anything is applied,
        // and 3.6 is the value that reaches the product row.
        table.modifyPrice(1, new BigDecimal("3.6"));

        List<SdkCurrentPrice> staged = table.queryPrices(null, null);
        assertEquals(2, staged.size());
        // Only the later customer price (2.1) survives for product 2.
        assertEquals(0, new BigDecimal("2.1").compareTo(table.queryPrices("productUid=?", new String[]{"2"}).get(0).getCustomerPrice()));

        // Applying the stage gives product 1 a customer price of 3.6, the same as its sell price,
        // because its staged customer price was null; product 2 takes 2.4 and 2.1; product 3 was
        // never staged and keeps 1.5.
        table.updateProductSellPrices();
        SdkProduct soy = ProductDataManager.getInstance().findProductByUid(1);
        assertEquals(0, new BigDecimal("3.6").compareTo(soy.getSellPrice()));
        assertEquals(0, new BigDecimal("3.6").compareTo(soy.getCustomerPrice()));
        SdkProduct stick = ProductDataManager.getInstance().findProductByUid(2);
        assertEquals(0, new BigDecimal("2.4").compareTo(stick.getSellPrice()));
        assertEquals(0, new BigDecimal("2.1").compareTo(stick.getCustomerPrice()));
        assertEquals(0, new BigDecimal("1.5").compareTo(ProductDataManager.getInstance().findProductByUid(3).getSellPrice()));

        // The join returns one row per staged price, with the product name and an _id column; the
        // first row is product 1.
        Cursor joined = table.queryPriceJoinProduct();
        assertEquals(2, joined.getCount());
        joined.moveToFirst();
        assertEquals("豆浆", joined.getString(joined.getColumnIndexOrThrow("name")));
        assertEquals(1, joined.getLong(joined.getColumnIndexOrThrow("_id")));
        joined.close();
        table.clearAll();
        assertEquals(0, table.queryPrices(null, null).size());
    }

    @Test
    public void coverImagesColourSizesAndUpgradeRulesAreReadBack() {
        // The cover row is stored with a backslash and no leading slash, and findCoverImage
        // returns it as "/img/cover.jpg"; only the isCover row of the product's attribute4 SPU is
        // picked, so SPU8's cover is ignored.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productspuimage (userId,uid,spu,isCover,path,orderIndex) VALUES"
                + " (1,10,'SPU9',0,'img/a.jpg',1),(1,11,'SPU9',1,'img\\cover.jpg',2),(1,12,'SPU8',1,'x.jpg',1)");
        SdkProduct product = new SdkProduct(5);
        product.setAttribute4("SPU9");
        assertEquals("/img/cover.jpg", ProductSpuImageTable.getInstance().findCoverImage(product).getPath());
        product.setAttribute4("SPU7");
        // An SPU with no image rows gives null, not an empty image.
        assertNull(ProductSpuImageTable.getInstance().findCoverImage(product));

        SyncProductColorSizeBase red = new SyncProductColorSizeBase();
        red.setName("红");
        red.setType(1);
        red.setSortNo(2);
        ProductColorSizeDao.getInstance().insert(red);
        assertEquals("红", ProductColorSizeDao.getInstance().query("type=?", new String[]{"1"}).get(0).getName());

        DatabaseHelper.getDatabase().execSQL("INSERT INTO autoupgraderule (userId,categoryUid,upgradeType,value,days,degradeType,degradeToValue)"
                + " VALUES (1,7,1,'500.00',NULL,0,6)");
        SdkAutoUpgradeRule rule = AutoUpgradeRuleTable.getInstance().queryRules("categoryUid=?", new String[]{"7"}).get(0);
        assertEquals(0, new BigDecimal("500").compareTo(rule.getValue()));
        // A NULL days column stays null and does not default to zero.
        assertNull(rule.getDays());
        assertEquals(6, rule.getDegradeToValue());
    }

    /**
     * Old price is always one; a null customer string leaves the customer price null.
     */
    private static SdkCurrentPrice price(long productUid, String current, String customer) {
        SdkCurrentPrice price = new SdkCurrentPrice();
        price.setProductUid(productUid);
        price.setOldPrice(BigDecimal.ONE);
        price.setCurrentPrice(new BigDecimal(current));
        price.setCustomerPrice(customer == null ? null : new BigDecimal(customer));
        return price;
    }
}
