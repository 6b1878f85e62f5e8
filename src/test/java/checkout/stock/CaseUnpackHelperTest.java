/*
 * Tests CaseUnpackHelper, which covers a shortage of a small item by opening cases of a larger
 * product, against both PosServer and the local product tables. setUp seeds both sides with the
 * same rule 900 (case 31 holds 12 of item 32) and matching stocks, plus a local-only rule 901 for
 * item 33. Each test can then compare server stock, local stock and the cart line's own product
 * after an unpack. The unpack helper turns the asynchronous ResultCallback into a return value by
 * polling until an outcome is set. tearDown puts the static caseProductEnabled flag back so that
 * later tests see it off.
 */
package checkout.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.db.CaseItemDao;
import app.db.DatabaseHelper;
import app.db.ProductDataManager;
import callback.ResultCallback;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import posserver.PosServer;
import ram.AppConfig;

/** Opening cases (箱) into their small items: at the stand-in when short (the cashier's flow-out), offline, and by hand. */
@RunWith(RobolectricTestRunner.class)
public class CaseUnpackHelperTest {
    private static final String ACCOUNT = StandIn.ACCOUNT;
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Case handling is switched on through a static flag; it stays set until tearDown clears
        // it.
        AppConfig.caseProductEnabled = true;
        // Case 31 holds 12 of cola 32; the local rules also name a rule for juice 33 the back end no longer has.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,stock,buyPrice,enable) VALUES "
                + "(31,'可乐整箱','5','30',1),(32,'可乐','2','2.5',1),(33,'果汁','0','3',1)");
        // Rule 901 names case 34, which has no product row, and the server is given no rule 901.
        // missingRuleAtTheStandInDeletesTheLocalRule depends on this gap.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO caseProductItemForRetail (uid,caseProductUid,caseItemProductUid,caseItemProductQuantity)"
                + " VALUES (900,31,32,'12'),(901,34,33,'6')");
        // Arguments are rule uid 900, case 31, item 32 and 12 items per case, matching local row
        // 900 above.
        server.putCaseRule(ACCOUNT, 900, 31, 32, new BigDecimal("12"));
        server.setStock(ACCOUNT, 31, new BigDecimal("5"));
        server.setStock(ACCOUNT, 32, new BigDecimal("2"));
    }

    @After
    public void tearDown() {
        AppConfig.caseProductEnabled = false;
        server.stop();
    }

    /**
     * The line wraps the product as ProductDataManager returns it, so a test can later read the
     * stock the unpack wrote back onto the line's product.
     */
    private static Product line(long uid, String qty) {
        return new Product(ProductDataManager.getInstance().findProductByUid(uid), new BigDecimal(qty));
    }

    private static BigDecimal localStock(long uid) {
        return ProductDataManager.getInstance().findProductByUid(uid).getStock();
    }

    /** Runs checkStockAndUnpack to its outcome: null on success, else the error message. */
    private static String unpack(String msg, List<Product> cart, List<Product> saling) throws Exception {
        // Null means no outcome yet. Success is stored as the empty string so that null can serve
        // as the wait condition.
        AtomicReference<String> outcome = new AtomicReference<>();
        // A true return means an unpack was started and will report through the callback. The test
        // requires true, since otherwise the wait would run to its 10 s limit.
        assertTrue(CaseUnpackHelper.checkStockAndUnpack(msg, cart, saling, new ResultCallback() {
            @Override
            public void success() {
                outcome.set("");
            }

            @Override
            public void error(String message) {
                outcome.set(message);
            }
        }));
        StandIn.waitFor(() -> outcome.get() != null);
        // Maps the empty-string success marker back to null, which the assertEquals(null, ...)
        // checks expect.
        return outcome.get().isEmpty() ? null : outcome.get();
    }

    @Test
    public void shortItemIsUnpackedAtTheStandInAndLocally() throws Exception {
        Product cola = line(32, "15");
        List<Product> cart = new ArrayList<>(Collections.singletonList(cola));
        // Lines the stock check does not name and that are covered are left alone.
        assertFalse(CaseUnpackHelper.checkStockAndUnpack("", Collections.singletonList(line(32, "1")), cart, null));

        // The message has the same "[names]库存不足" form that StockChecker.buildUnderStockMessage
        // produces, here naming cola.
        assertEquals(null, unpack("[可乐]库存不足", cart, new ArrayList<>()));
        // 15 needed, 2 held: two cases of 12 are opened.
        assertEquals(0, new BigDecimal("26").compareTo(server.getStock(ACCOUNT, 32)));
        // On the server, items go 2 + 2 × 12 = 26 and cases go 5 − 2 = 3. The next three checks
        // expect the same figures on the cart line's product and in the local table.
        assertEquals(0, new BigDecimal("3").compareTo(server.getStock(ACCOUNT, 31)));
        assertEquals(0, new BigDecimal("26").compareTo(cola.getSdkProduct().getStock()));
        assertEquals(0, new BigDecimal("26").compareTo(localStock(32)));
        assertEquals(0, new BigDecimal("3").compareTo(localStock(31)));
    }

    @Test
    public void cashiersFlowOutShortOfAnItemOpensCasesWhenTheStoreSellsThem() throws Exception {
        // The store's option and products come with the sync; cola is out of stock.
        AppConfig.caseProductEnabled = false;
        // The synced option sets caseProduct to 1. The pull turns this into caseProductEnabled
        // being true, which is asserted below after the flag was cleared above.
        server.putSyncRows(ACCOUNT, "SyncUserOption", JsonParser.parseString("[{userId:1001,stockBelowZero:0,caseProduct:1}]").getAsJsonArray());
        server.putSyncRows(ACCOUNT, "SyncProduct", JsonParser.parseString(
                "[{uid:31,name:'可乐整箱',stock:5,buyPrice:30,enable:1},{uid:32,name:'可乐',stock:0,buyPrice:2.5,enable:1}]").getAsJsonArray());
        // Server stock for cola is set to zero to match the synced product row, so sending one
        // cola out must open a case.
        server.setStock(ACCOUNT, 32, BigDecimal.ZERO);
        // The pull runs on its own thread while waitFor keeps the main looper turning; finishSync
        // runs only when the pull reports success.
        Thread sync = new Thread(() -> {
            if (DatabaseHelper.pullFromServer()) {
                DatabaseHelper.finishSync();
            }
        });
        sync.start();
        StandIn.waitFor(() -> !sync.isAlive());
        assertTrue(AppConfig.caseProductEnabled);

        // The product view is found by its tag, the uid 32 as a long. Tapping it and then the
        // flow-out button sends the sale through the cashier's screen.
        ActivityController<MainActivity> cashier = Robolectric.buildActivity(MainActivity.class).setup();
        ((LinearLayout) cashier.get().findViewById(R.id.sell_products_ll)).findViewWithTag(32L).performClick();
        cashier.get().findViewById(R.id.flow_out_btn).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("调出成功"));
        cashier.pause().stop().destroy();
        // One case opened into 12, one of them sent out.
        assertEquals(1, server.getFlowOuts(ACCOUNT).size());
        assertEquals(0, new BigDecimal("11").compareTo(server.getStock(ACCOUNT, 32)));
        // 12 − 1 = 11 items remain after one is sent out, and 5 − 1 = 4 cases.
        assertEquals(0, new BigDecimal("4").compareTo(server.getStock(ACCOUNT, 31)));
    }

    @Test
    public void missingRuleAtTheStandInDeletesTheLocalRule() throws Exception {
        // The server has no rule for juice 33, so the unpack fails with its message. Local rule
        // 901 is removed while rule 900 for cola stays.
        assertEquals("拆包规则不存在", unpack("[果汁]库存不足", new ArrayList<>(Collections.singletonList(line(33, "2"))), new ArrayList<>()));
        assertFalse(CaseItemDao.getInstance().exists("caseItemProductUid=?", new String[]{"33"}));
        assertTrue(CaseItemDao.getInstance().exists("caseItemProductUid=?", new String[]{"32"}));
    }

    @Test
    public void offlineUnpackChangesStockAndKeepsTheRequest() {
        SdkProduct box = ProductDataManager.getInstance().findProductByUid(31);
        Product cola = line(32, "10");
        SdkCaseProductItemForRetail rule = CaseItemDao.getInstance().queryByCaseProductUid(31);
        // The quantity 30 is passed apart from the line's 10. The shortfall is taken against the
        // local item stock: 30 − 2 = 28.
        ApiRespondData<SdkCaseProductResponse[]> result = CaseUnpackHelper.simulateUnpack(null, box, cola, new BigDecimal("30"), rule, null);

        // 28 lacking at 12 a case: 3 cases opened.
        SdkCaseProductResponse[] stocks = result.getResult();
        assertTrue(result.isSuccess());
        assertEquals(32, stocks[0].getProductUid());
        // Item stock becomes 2 + 3 × 12 = 38 and case stock 5 − 3 = 2. The item comes first in the
        // result array and the case second.
        assertEquals(0, new BigDecimal("38").compareTo(stocks[0].getStock()));
        assertEquals(31, stocks[1].getProductUid());
        assertEquals(0, new BigDecimal("2").compareTo(stocks[1].getStock()));
        // The offline unpack leaves exactly one caseRequest row for item 32 under rule 900.
        assertEquals(1, DatabaseHelper.count("caseRequest", "caseItemProductUid=? AND caseProductItemRuleUId=?", new String[]{"32", "900"}));
    }

    @Test
    public void casesOpenedAndPackedByHand() throws Exception {
        // Opening 2 cases by hand takes the server from 5 to 3 cases and from 2 + 24 = 26 items.
        // The case count is polled until the change shows.
        CaseUnpackHelper.unpackManually(31, new BigDecimal("2"), "unpack");
        StandIn.waitFor(() -> new BigDecimal("3").compareTo(server.getStock(ACCOUNT, 31)) == 0);
        assertEquals(0, new BigDecimal("26").compareTo(server.getStock(ACCOUNT, 32)));
        // Packing one case takes 12 items back: 26 − 12 = 14 items and 3 + 1 = 4 cases.
        CaseUnpackHelper.packProduct(31, BigDecimal.ONE, "pack");
        StandIn.waitFor(() -> new BigDecimal("4").compareTo(server.getStock(ACCOUNT, 31)) == 0);
        assertEquals(0, new BigDecimal("14").compareTo(server.getStock(ACCOUNT, 32)));
    }
}
