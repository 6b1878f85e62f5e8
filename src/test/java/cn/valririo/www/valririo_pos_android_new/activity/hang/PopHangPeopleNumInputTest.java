/*
 * Opens PopHangPeopleNumInput with a starting count of 2 on DiningCarMainActivity and types on it
 * through the activity's onKeyDown. It checks that an emptied count is refused with a toast and
 * that a typed count reaches the callback, after which the pop is gone. The callback stores its
 * argument in reported, so null there means it was never called.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.app.StandIn;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;

/** The guest count of a hung order typed on the pop's keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PopHangPeopleNumInputTest {
    private PosServer server;
    private Integer reported;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keys are sent to the activity rather than to the pop's views. The looper is idled after each
     * key so its effect lands before the next key.
     */
    private static void type(DiningCarMainActivity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emptyCountIsRefusedThenTypedCountIsReported() throws Exception {
        server = StandIn.start();
        DiningCarMainActivity activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        PopHangPeopleNumInput pop = PopHangPeopleNumInput.Companion.createInstance(2);
        // The callback is a Kotlin function returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        pop.setCallback(n -> { reported = n; return kotlin.Unit.INSTANCE; });
        activity.addFragment(pop, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView cntTv = activity.findViewById(R.id.cnt_tv);
        assertEquals("2", cntTv.getText().toString());

        // DEL removes the single digit 2, which leaves the count empty, so ENTER is refused.
        type(activity, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER);
        assertEquals(activity.getString(R.string.input_first), ShadowToast.getTextOfLatestToast());
        assertNull(reported);

        type(activity, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER);
        assertEquals(Integer.valueOf(5), reported);
        // After a count is accepted the pop is removed, so cnt_tv no longer exists.
        assertNull(activity.findViewById(R.id.cnt_tv));
    }
}
