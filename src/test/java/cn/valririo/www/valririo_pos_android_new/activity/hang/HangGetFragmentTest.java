/*
 * Drives a HangGetFragment inside DiningCarMainActivity over one hung receipt saved through
 * HangReceiptDao, then checks the rendered ExpandableListView, and separately a HangOrderAdapter
 * whose views are recycled. The fragment is opened with the receipt's sameId. The receipt's table
 * and that table's area must be stored before the screen opens. The server is started inside the
 * test and stopped in tearDown after each run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.db.DatabaseHelper;
import app.db.HangReceiptDao;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import posserver.PosServer;
import ram.AppState;

/** The hung receipts of a table, their products and kitchen states, one product selected. */
@RunWith(RobolectricTestRunner.class)
public class HangGetFragmentTest {
    private PosServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receiptsOfTheTableShowTheirProductsAndAClickedProductIsSelected() throws Exception {
        server = StandIn.start();
        SdkRestaurantArea hall = new SdkRestaurantArea();
        hall.setUid(1);
        hall.setName("大厅");
        // The table row inserted next points at area uid 1, so the area list is replaced with just
        // this hall.
        AppState.restaurantAreas = new ArrayList<>(Collections.singletonList(hall));
        // Written straight into the restaurantTable table so that table 31, named A1, can be
        // resolved; the receipt below refers to it by uid only.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid,restaurantAreaUid,name) VALUES (31,1,'A1')");
        SdkProduct rice = new SdkProduct(8);
        rice.setName("炒饭");
        rice.setSellPrice(new BigDecimal("12"));
        // One line of quantity 2 at sell price 12, so its subtotal is 2 × 12 = 24.00 and the
        // receipt header counts 2 items.
        Product line = new Product(rice, new BigDecimal("2"));
        line.setRemarks("少辣");
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(31);
        HangReceipt receipt = new HangReceipt(100, "2026-12-15 12:00:00", "M1", new ArrayList<>(Arrays.asList(line)), null,
                new ArrayList<>(Collections.singletonList(table)));
        // newInstance(20) below finds the receipt by this value.
        receipt.setSameId(20);
        HangReceiptDao.getInstance().insertReceipt(receipt);

        DiningCarMainActivity activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        HangGetFragment fragment = HangGetFragment.newInstance(20);
        activity.addFragment(fragment, false);
        // Runs the pending fragment transaction and any posted work on the main looper before
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.hang_order_elv);
        // An ExpandableListView creates its row views only during layout, so a fixed 800 by 1200
        // size is forced; child 0 is then the group header and child 1 the first product row.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);

        // The header shows the month-day and minute of the receipt time, plus the summed quantity,
        // which is 2 here.
        assertEquals("12-15 12:00下单2件", ((TextView) list.getChildAt(0).findViewById(R.id.info_tv)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("炒饭", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("24.00", ((TextView) row.findViewById(R.id.subtotal_tv)).getText().toString());
        // No kitchen state stored: the product is waiting.
        assertEquals(activity.getString(R.string.kitchenNotServing), ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        android.view.ViewGroup tags = row.findViewById(R.id.tag_pl);
        assertEquals("备注: 少辣", ((TextView) tags.getChildAt(0)).getText().toString());
        // Nothing is selected yet, so the row is not activated.
        assertFalse(row.isActivated());

        // Flat position 1 is group 0, child 0, and the fragment records it as ProductPosition(0,
        // 0).
        list.performItemClick(row, 1, 0);
        assertEquals(Collections.singletonList(new HangGetFragment.ProductPosition(0, 0)), fragment.getSelectedItems());
        // A freshly built child view is activated too, so activation comes from the adapter's
        // state and not from the clicked view.
        assertTrue(list.getExpandableListAdapter().getChildView(0, 0, false, null, list).isActivated());

        // Recycled views show a product changed in place, a product moved down and a receipt that
        // gained one; with no list of selected items, the toggled product is the one highlighted.
        HangOrderAdapter adapter = new HangOrderAdapter(Collections.singletonList(receipt));
        // The header and the row are kept and passed back as convertView below, so each assertion
        // checks that a recycled view is rebound and does not keep old text.
        View header = adapter.getGroupView(0, true, null, list);
        row = adapter.getChildView(0, 0, false, null, list);
        // This mutates the same Product object the adapter holds, so the rebound row must show 3.
        line.setQty(new BigDecimal("3"));
        assertEquals("3", ((TextView) adapter.getChildView(0, 0, false, row, list).findViewById(R.id.qty_tv)).getText().toString());
        // Inserting at index 0 moves the original line to child index 1, whose num_tv shows 2.
        receipt.getProducts().add(0, new Product(rice, BigDecimal.ONE));
        assertEquals("2", ((TextView) adapter.getChildView(0, 1, false, row, list).findViewById(R.id.num_tv)).getText().toString());
        // The rebound header sums the quantities: 3 + 1 = 4.
        assertEquals("12-15 12:00下单4件", ((TextView) adapter.getGroupView(0, true, header, list).findViewById(R.id.info_tv)).getText().toString());
        adapter.toggleSelectedProduct(0, 1);
        assertTrue(adapter.getChildView(0, 1, false, row, list).isActivated());
        // A second toggle of the same position clears the selection again.
        adapter.toggleSelectedProduct(0, 1);
        assertFalse(adapter.getChildView(0, 1, false, row, list).isActivated());
    }
}
