/*
 * Tests StockChecker's stock rules for each mode, all driven through static state: the selling
 * mode in AppState.sellingData, the store option in AppState.userOption, and flags in AppConfig. A
 * refused check shows a toast, which the toast helper reads after running the main looper.
 * Products are built in memory except where a case rule has to come from the local tables.
 * tearDown resets every static the tests change, back to the values other tests start from.
 */
package checkout.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.db.DatabaseHelper;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkProduct;
import ram.AppConfig;
import ram.AppState;

/** The stock rules of flow-out (4), discard (7) and outbound (14) lines. */
@RunWith(RobolectricTestRunner.class)
public class StockCheckerTest {

    @After
    public void tearDown() {
        AppState.sellingData.mode = 0;
        AppState.sellingData.productList.clear();
        AppState.userOption = null;
        AppConfig.checkStockForOutbound = true;
        AppConfig.caseProductEnabled = false;
    }

    private static SdkProduct product(long uid, String name, String stock) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setStock(new BigDecimal(stock));
        return product;
    }

    private static String toast() {
        // Pending work on the main looper is run before reading, so the toast from the check just
        // made is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void overStockIsRefusedInModes4And7ByTheirSettings() {
        SdkProduct milk = product(1, "牛奶", "5");
        AppState.sellingData.mode = 4;
        assertTrue(StockChecker.checkStockAllowed(new BigDecimal("5"), milk));
        // In flow-out mode 4 with stock 5, 5 passes and 6 is refused while checkStockForOutbound
        // is true. With the flag false, 6 passes.
        assertFalse(StockChecker.checkStockAllowed(new BigDecimal("6"), milk));
        assertEquals(text(R.string.over_stock_not_allow_flow_out), toast());
        AppConfig.checkStockForOutbound = false;
        assertTrue(StockChecker.checkStockAllowed(new BigDecimal("6"), milk));

        // Discards follow the store's stockBelowZero option, not checkStockForOutbound.
        AppState.sellingData.mode = 7;
        AppConfig.checkStockForOutbound = true;
        // With no userOption set, a discard above stock passes even though checkStockForOutbound
        // is true.
        assertTrue(StockChecker.checkStockAllowed(new BigDecimal("6"), milk));
        AppState.userOption = new SyncUserOption();
        AppState.userOption.setStockBelowZero(1);
        assertFalse(StockChecker.checkStockAllowed(new BigDecimal("6"), milk));
        assertEquals(text(R.string.over_stock_not_allow_discard), toast());
        // With stock 0 and quantity 1, the refusal uses the below-zero message, not the over-stock
        // one.
        assertFalse(StockChecker.checkStockAllowed(BigDecimal.ONE, product(2, "面包", "0")));
        assertEquals(text(R.string.stock_below_zero_not_allow_discard), toast());

        // Purchases (9) are never checked.
        AppState.sellingData.mode = 9;
        assertTrue(StockChecker.checkStockAllowed(new BigDecimal("99"), milk));
    }

    @Test
    public void caseProductsAreCheckedThroughTheirItems() {
        AppState.sellingData.mode = 14;
        // A product made of 2 of an item with stock 3: 1 passes, 2 do not.
        SdkProduct set = product(3, "套装", "0");
        set.setIsCaseProduct(1);
        set.getCaseProducts().add(new Product(product(4, "杯子", "3"), new BigDecimal("2")));
        // The need is quantity × 2 per unit against the item's stock of 3. One unit needs 2 and
        // passes; two units need 4 and fail.
        assertTrue(StockChecker.checkStockSufficient(BigDecimal.ONE, set, true));
        assertFalse(StockChecker.checkStockSufficient(new BigDecimal("2"), set, true));
        assertEquals(text(R.string.over_stock_not_allow_out_bound), toast());

        // A case sold by its small items' stock (rule: one case holds 12 of item 6, stock 20).
        AppConfig.caseProductEnabled = true;
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,stock,enable) VALUES (6,'可乐','20',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO caseProductItemForRetail (uid,caseProductUid,caseItemProductUid,caseItemProductQuantity) VALUES (90,5,6,'12')");
        SdkProduct box = product(5, "可乐整箱", "0");
        box.setAttribute9("5");
        // The box's own stock is 0, so only the rule counts. One case needs 12 of the item's 20
        // and passes; two need 24 and fail.
        assertTrue(StockChecker.checkStockSufficient(BigDecimal.ONE, box, false));
        assertFalse(StockChecker.checkStockSufficient(new BigDecimal("2"), box, false));
    }

    @Test
    public void underStockMessageNamesTwoLinesAndFoldsTheRest() {
        AppState.sellingData.mode = 4;
        // An empty product list gives an empty message.
        assertEquals("", StockChecker.buildUnderStockMessage());
        AppState.sellingData.productList.add(new Product(product(1, "牛奶", "1"), new BigDecimal("2")));
        AppState.sellingData.productList.add(new Product(product(2, "面包", "5"), new BigDecimal("1")));
        AppState.sellingData.productList.add(new Product(product(3, "鸡蛋", "0"), new BigDecimal("1")));
        // Milk (2 wanted, 1 held) and eggs (1 wanted, 0 held) are short, while bread is not. The
        // names appear in list order.
        assertEquals("[牛奶,鸡蛋]库存不足", StockChecker.buildUnderStockMessage());
        AppState.sellingData.productList.add(new Product(product(4, "果汁", "0"), new BigDecimal("1")));
        // A third short line is not named. The first two names stay, and the
        // flow_out_and_more_product text goes before the suffix.
        assertEquals("[牛奶,鸡蛋]" + text(R.string.flow_out_and_more_product) + "库存不足", StockChecker.buildUnderStockMessage());
    }
}
