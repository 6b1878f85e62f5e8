/*
 * Opens DiningCarMainActivity, taps the menu entry tagged with the cashier-search string, and
 * checks that the started intent targets MainActivitySearchNew. The same intent then builds the
 * search screen. Its menu RecyclerView is measured and laid out by hand so that it has child
 * views. The first of its three items is the coupon purchase entry, and tapping it starts
 * CouponSaleActivity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.app.StandIn;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponSaleActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;

/** The cashier's search main screen from the dining main screen; its menu bar opens the item tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySearchNewTest {

    @Test
    public void menuBarOpensTheTappedItem() throws Exception {
        PosServer server = StandIn.start();
        try {
            DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
            // Menu entries are found by their tag, which is the string resource id and not the
            // displayed text.
            main.findViewById(R.id.menu_ll).findViewWithTag(R.string.menu_cashier_search).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivitySearchNew.class.getName(), opened.getComponent().getClassName());

            // Building from the captured intent gives the screen whatever extras the main screen
            // put on it.
            MainActivitySearchNew cashier = Robolectric.buildActivity(MainActivitySearchNew.class, opened).setup().get();
            RecyclerView bar = cashier.findViewById(R.id.menu_rv);
            // Measures and lays out the bar in a 2000 by 120 box so its first item has a child
            // view to read and tap.
            bar.measure(0, 0);
            bar.layout(0, 0, 2000, 120);
            assertEquals(3, bar.getAdapter().getItemCount());
            TextView first = (TextView) bar.getChildAt(0);
            assertEquals("购买优惠券", first.getText().toString());
            first.performClick();
            assertEquals(CouponSaleActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
