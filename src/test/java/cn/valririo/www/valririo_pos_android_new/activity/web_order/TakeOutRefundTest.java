/*
 * Inserts three takeout items through TakeoutOrderItemDao: two under order 71 and one under order
 * 72, with amounts given in hundredths. The main screen's takeout refund entry then lists one row
 * per order. The layout helper is run after every change so the list's children match the adapter.
 * Opening order 71 expands it to its products, and ticking both shows their summed refund amount.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.db.TakeoutOrderItemDao;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.web_order.Item;

/** The takeout refund list opened from the main screen: the stored orders, one opened to its products, two ticked for refund. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutRefundTest {

    @Test
    public void refundListShowsOrdersAndAddsUpTickedProducts() {
        // Columns are item id, order id and amount in hundredths, so 1200 becomes 12.00 through
        // BigDecimal.valueOf(1200, 2).
        long[][] rows = {{1, 71, 1200}, {2, 71, 800}, {3, 72, 500}};
        for (long[] row : rows) {
            Item item = new Item();
            item.setId(row[0]);
            item.setOrderId(row[1]);
            item.setProductName("菜" + row[0]);
            item.setProductQuantity(BigDecimal.ONE);
            item.setProductTotalAmount(BigDecimal.valueOf(row[2], 2));
            TakeoutOrderItemDao.INSTANCE.insert(item);
        }
        DiningCarMainActivity activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        activity.findViewById(R.id.menu_ll).findViewWithTag(R.string.menu_takeout_refund).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.refund_rv);
        layout(list);
        // Three items in two orders give two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row is order 71: 12.00 + 8.00 = 20.00.
        assertEquals("20.00", ((TextView) list.getChildAt(0).findViewById(R.id.amount_tv)).getText().toString());

        list.getChildAt(0).performClick();
        layout(list);
        // After the expand the adapter has 6 rows. The test uses rows 2 and 3 as the product rows
        // with check boxes and row 4 as the refund total.
        assertEquals(6, list.getAdapter().getItemCount());
        list.getChildAt(2).findViewById(R.id.refund_cb).performClick();
        layout(list);
        list.getChildAt(3).findViewById(R.id.refund_cb).performClick();
        layout(list);
        // Ticking both products of order 71 gives a refund of 12.00 + 8.00 = 20.00.
        assertEquals("20.00", ((TextView) list.getChildAt(4).findViewById(R.id.refund_amount_tv)).getText().toString());
        assertEquals(3, list.getAdapter().getItemViewType(4));
    }

    /**
     * Run again after each click so rows added or rebound by it exist as children before
     * getChildAt reads them.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }
}
