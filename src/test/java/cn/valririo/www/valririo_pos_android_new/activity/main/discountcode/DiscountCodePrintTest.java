/*
 * Seeds a PosServer with three codes of coupon uid 11, one of them in state 1, and seeds the local
 * promotionCoupon table with that coupon before opening DiscountCodePrintActivity. Tapping the
 * second quick value sets the count to 5 and activates only that chip. Print stays disabled until
 * a coupon is picked from the index list. Picking it loads the codes D001 and D003 and leaves out
 * D002. The first quick value then cuts the list to D001 alone, and print sends a receipt job with
 * that code and the coupon name.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;
import printer.PrinterDevice;

/** A quick value sets how many of the picked coupon's unsold codes print. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCodePrintTest {

    @Test
    public void quickValueSetsTheCodesPrinted() throws Exception {
        PosServer server = StandIn.start();
        try {
            // The server rows carry no name, so the coupon name checked on the receipt at the end
            // can only come from this local row.
            DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionCoupon (uid, name, enable) VALUES (?, ?, ?)", new Object[]{11, "十元券", 1});
            for (String code : new String[]{"D001", "D002", "D003"}) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", 11);
                row.addProperty("promotionCouponCode", code);
                row.addProperty("clientSalable", 1);
                // D002 is the one code put in state 1, and it is the one the list leaves out.
                row.addProperty("promotionCouponCodeState", code.equals("D002") ? 1 : 0);
                server.putCouponCode(StandIn.ACCOUNT, row);
            }
            DiscountCodePrintActivity activity = Robolectric.buildActivity(DiscountCodePrintActivity.class).setup().get();
            ViewGroup quick = activity.findViewById(R.id.quick_ll);
            quick.getChildAt(1).performClick();
            assertEquals("5", ((TextView) activity.findViewById(R.id.count_et)).getText().toString());
            assertTrue(quick.getChildAt(1).isActivated());
            assertFalse(quick.getChildAt(0).isActivated());
            // A count alone is not enough: print stays disabled until a coupon is picked.
            assertFalse(activity.findViewById(R.id.print_btn).isEnabled());

            ((ViewGroup) activity.findViewById(R.id.index_ll)).getChildAt(0).performClick();
            // The codes arrive from the server, so the test waits until loading enables print
            // rather than reading the list at once.
            StandIn.waitFor(() -> activity.findViewById(R.id.print_btn).isEnabled());
            // The count is 5, but only the two codes in state 0 are available, so the list holds
            // two lines.
            assertEquals("D001\nD003", ((TextView) activity.findViewById(R.id.code_list_tv)).getText().toString());
            quick.getChildAt(0).performClick();
            assertEquals("D001", ((TextView) activity.findViewById(R.id.code_list_tv)).getText().toString());
            activity.findViewById(R.id.print_btn).performClick();
            String printed = String.join("", PrinterDevice.get(PrinterDevice.RECEIPT).lastJob());
            assertTrue(printed.contains("No. D001") && printed.contains("十元券") && !printed.contains("D003"));
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop();
        }
    }
}
