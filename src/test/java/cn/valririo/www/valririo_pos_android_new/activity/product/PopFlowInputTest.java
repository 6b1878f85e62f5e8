/*
 * Registers the test itself on the Otto bus in setUp and unregisters it in tearDown, so any
 * ProductSelectedEvent posted in between lands in posted. The first test opens the stock flow-out
 * entry and picks a product through DiningCarSellFragment's search. It types quantities through
 * the activity's onKeyDown. A quantity above the stock is refused and posts no event. A quantity
 * within the stock posts the event, closes the editor and sends a flow-out that lowers the
 * server's stock. The second test clears the cashier's authorities, sets AppState.sellingData.mode
 * to 9 and adds PopFlowInputFragment directly, then checks which fields are masked, hidden or
 * locked. Both tests change static AppState values.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import app.db.DatabaseHelper;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarSellFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;
import ram.AppState;

/** A flow-out line typed in the line editor opened from the main screen's stock entry, for a product picked, and sent. */
@RunWith(RobolectricTestRunner.class)
public class PopFlowInputTest {
    private PosServer server;
    /**
     * Stays null until the bus delivers an event. The assertNull after the over-stock entry
     * depends on that.
     */
    private ProductSelectedEvent posted;

    /**
     * Otto calls this for every ProductSelectedEvent posted while the test is registered.
     */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        posted = event;
    }

    @Before
    public void setUp() {
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        server.stop();
    }

    /**
     * Sends each key to the activity as a down event, then drains the main looper so the views
     * reflect that key before the next key or assertion.
     */
    private static void type(DiningCarMainActivity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lineOverStockIsRefusedAndLineWithinStockIsPosted() throws Exception {
        server = StandIn.start();
        // The cashier may see the stock.
        AppState.cashierData.getLoginCashier().setAuthorities(Arrays.asList(1369619075620456481L));
        // Unit row 8 supplies the name shown in parentheses after the product name.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (8,'瓶')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,buyPrice,stock,baseUnitUid,enable)"
                + " VALUES (21,1,'牛奶','M1','2.5','10',8,1)");
        // The server's stock matches the local stock of 10, so a flow-out of 4 should leave 6
        // there.
        server.setStock(StandIn.ACCOUNT, 21, new BigDecimal("10"));
        DiningCarMainActivity activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        LinearLayout menu = activity.findViewById(R.id.menu_ll);
        menu.findViewWithTag(R.string.menu_stock_flow_out).performClick();
        // The product is picked in the product picker, found by its name.
        StandIn.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiningCarSellFragment && f.getView() != null));
        View picker = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DiningCarSellFragment).findFirst().get().requireView();
        ((EditText) picker.findViewById(R.id.search_et)).setText("牛奶");
        RecyclerView products = picker.findViewById(R.id.product_rv);
        // An exact 1200 by 600 measure and layout gives the search result row a child view to tap.
        products.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 1200, 600);
        products.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("牛奶(瓶)", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(R.id.stock_tv)).getText().toString());
        // The quantity starts at the stock; the unit price is the buy price, the amount their product.
        TextView qtyTv = activity.findViewById(R.id.current_stock_tv);
        assertEquals("10", qtyTv.getText().toString());
        assertEquals("2.50", ((TextView) activity.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("25.00", ((TextView) activity.findViewById(R.id.purchase_amount_tv)).getText().toString());

        // The first digit replaces the starting 10 instead of appending to it, so the field reads
        // 12, which is above the stock of 10 and is refused.
        type(activity, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER);
        assertEquals(activity.getString(R.string.over_stock_not_allow_flow_out), ShadowToast.getTextOfLatestToast());
        assertNull(posted);

        // Two deletes clear the 12 and 4 is typed, so the amount becomes 4 × 2.50 = 10.00.
        type(activity, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_4);
        assertEquals("10.00", ((TextView) activity.findViewById(R.id.purchase_amount_tv)).getText().toString());
        type(activity, KeyEvent.KEYCODE_ENTER);
        assertNotNull(posted);
        assertEquals(1, posted.getType());
        // compareTo ignores scale, so 4 and 4.00 (or 2.5 and 2.50) count as equal where equals
        // would not.
        assertEquals(0, new BigDecimal("4").compareTo(posted.getProduct().getQty()));
        assertEquals(0, new BigDecimal("2.5").compareTo(posted.getProduct().getSdkProduct().getBuyPrice()));
        // After the entry is accepted, the editor's views are gone from the activity.
        assertNull(activity.findViewById(R.id.current_stock_tv));
        // The line goes out as a flow-out: the stand-in's stock drops by it.
        StandIn.waitFor(() -> ShadowToast.showedToast("调出成功"));
        // Exactly one flow-out is recorded, and the server stock falls from 10 to 6.
        assertEquals(1, server.getFlowOuts(StandIn.ACCOUNT).size());
        assertEquals(0, new BigDecimal("6").compareTo(server.getStock(StandIn.ACCOUNT, 21)));
    }

    @Test
    public void fieldsFollowTheCashiersAuthorities() throws Exception {
        server = StandIn.start();
        AppState.cashierData.getLoginCashier().setAuthorities(Arrays.asList());
        // This product has no unit row, and its stock is 8, which the assertions below keep
        // masked.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,barcode,buyPrice,stock,enable) VALUES (22,'面粉','F1','4','8',1)");
        // The mode is set before the activity is built and put back to 0 as the last step.
        AppState.sellingData.mode = 9;
        DiningCarMainActivity activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        // The fragment is added straight to the activity instead of through the menu and product
        // picker.
        activity.addFragment(PopFlowInputFragment.newInstance(new cn.valririo.www.mo.Product(
                app.db.ProductDataManager.getInstance().findProductByUid(22), null), -1), false);
        shadowOf(Looper.getMainLooper()).idle();

        // No stock shown and the quantity starts at 0; a purchase hides the buy price and amount.
        assertEquals("**", ((TextView) activity.findViewById(R.id.stock_tv)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.current_stock_tv)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.current_price_ll).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.purchase_amount_ll).getVisibility());
        // performClick runs the click listener even on a GONE view, so the refusal toast can be
        // checked on the hidden row.
        activity.findViewById(R.id.current_price_ll).performClick();
        assertEquals(activity.getString(R.string.no_edit_jurisdiction), ShadowToast.getTextOfLatestToast());
        AppState.sellingData.mode = 0;
    }
}
