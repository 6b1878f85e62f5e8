/*
 * Drives the gratuity pop-up inside a Robolectric BaseActivity. open() attaches a pop for a bill
 * of 110 on a base of 100 and records whatever its callback reports into mode and value. press()
 * taps the on-screen key whose label matches, and text() reads a TextView. Each test then compares
 * the shown totals and the reported mode and value.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.db.DatabaseHelper;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** A tip over a bill of 110 (100 without the 10 fee), typed as an amount or picked as a rate. */
@RunWith(RobolectricTestRunner.class)
public class PopCheckoutGratuityInputTest {
    /**
     * -9 matches neither expected mode, so the mode assertions fail unless the callback actually
     * ran.
     */
    private int mode = -9;
    private BigDecimal value;

    private BaseActivity open() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The rate test confirms what the two amounts are for: a 12.5% rate gives a tip of 12.5
        // (12.5% of 100), and the total becomes 110 + 12.5 = 122.5.
        PopCheckoutGratuityInput pop = new PopCheckoutGratuityInput(new BigDecimal("110"), new BigDecimal("100"), BigDecimal.ZERO, 0);
        pop.setCallBack((m, v) -> {
            mode = m;
            value = v;
            // The callback is a Kotlin function type returning Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        activity.addFragment(pop, false);
        // The fragment transaction only commits when the main looper runs, so the pop's views
        // don't exist before this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void press(BaseActivity activity, String key) {
        // Keys are found by their label among the keyboard's touchable views, and the looper is
        // idled after each click so the updated texts can be read.
        for (View v : activity.findViewById(R.id.keyboard_fl).getTouchables()) {
            if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label that matches no key fails the test rather than being skipped.
        throw new AssertionError("no key " + key);
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tipByAmount() {
        BaseActivity activity = open();
        assertEquals("110", text(activity, R.id.total_amount_tv));
        press(activity, "5");
        // Typing 5 as the tip amount raises the shown total from 110 to 115.
        assertEquals("115", text(activity, R.id.total_amount_tv));
        press(activity, "确定");
        assertEquals(0, mode);
        assertEquals(new BigDecimal("5"), value);
        // Once confirmed, the pop's tip view can no longer be found in the activity.
        assertEquals(null, activity.findViewById(R.id.tip_amt_tv));
    }

    @Test
    public void tipByRate() {
        // The rate rows must exist before open(), because the pop reads them when it is shown.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ticketGratuityRuleItem (uid, rate) VALUES (?, ?)", new Object[]{1, "10"});
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ticketGratuityRuleItem (uid, rate) VALUES (?, ?)", new Object[]{2, "12.5"});
        BaseActivity activity = open();
        RecyclerView rates = activity.findViewById(R.id.discount_rv);
        // The RecyclerView creates no child rows until it is measured and laid out, and
        // getChildAt(1) needs the second row (12.5).
        rates.measure(0, 0);
        rates.layout(0, 0, 1000, 100);
        assertEquals("12.5%", ((TextView) rates.getChildAt(1).findViewById(R.id.discount_tv)).getText().toString());
        rates.getChildAt(1).performClick();
        assertEquals("12.5", text(activity, R.id.tip_amt_tv));
        assertEquals("122.5", text(activity, R.id.total_amount_tv));
        press(activity, "确定");
        // Mode 1 marks a tip picked from the rate list, and mode 0 one typed as an amount.
        assertEquals(1, mode);
        assertEquals(new BigDecimal("12.5"), value);
    }
}
