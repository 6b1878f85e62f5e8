/*
 * Drives CouponSaleActivity against a PosServer from StandIn that holds three coupon codes, which
 * differ only in their salable flag and code state. The search helper types a code, taps search
 * and waits for one of two outcomes: a toast, or a longer coupon list. Each assertion therefore
 * reads either a refusal text or null for a code that was listed. The test then clears the list,
 * adds a code again through the scan fragment's text field and taps next. It checks that the
 * server gives the code state 1 and that the receipt printer gains one job naming it. The server
 * field is shared with tearDown, which stops it after the test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.valririo.www.app.StandIn;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;
import printer.PrinterDevice;

import static org.robolectric.Shadows.shadowOf;

/** Coupon codes looked up at the stand-in, refused or listed, then sold and their receipt printed. */
@RunWith(RobolectricTestRunner.class)
public class CouponSaleTest {
    private PosServer server;
    private CouponSaleActivity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one server coupon-code row, always coupon uid 11 at price 10. Only the code, the
     * salable flag and the state vary, and those three set each search's outcome.
     */
    private static JsonObject code(String code, int salable, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", 11);
        row.addProperty("name", "十元券");
        row.addProperty("promotionCouponCode", code);
        row.addProperty("sellingPrice", 10);
        row.addProperty("clientSalable", salable);
        row.addProperty("promotionCouponCodeState", state);
        row.addProperty("startDate", "2026-01-01 00:00:00");
        row.addProperty("endDate", "2026-12-31 23:59:59");
        return row;
    }

    private void click(int id) {
        // Moves the shadow system clock forward one second before every tap, so taps made back to
        // back never share a timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** Searches the code; the toast it shows, or null when it was listed. */
    private String search(String code) throws Exception {
        ShadowToast.reset();
        // The size before the search lets the wait below tell a newly listed coupon from the ones
        // already shown.
        int listed = activity.getPromotionCouponList().size();
        ((TextView) activity.findViewById(R.id.keyword_et)).setText(code);
        click(R.id.search_btn);
        // A refused code shows a toast and leaves the list as it was. An accepted code grows the
        // list and shows no toast, so after the reset above getTextOfLatestToast returns null.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null || activity.getPromotionCouponList().size() > listed);
        return ShadowToast.getTextOfLatestToast();
    }

    private String subtotal() {
        return ((TextView) activity.findViewById(R.id.coupon_selected_subtotal_tv)).getText().toString();
    }

    @Test
    public void refusedCodesStayOutAndListedOnesAreSold() throws Exception {
        server = StandIn.start();
        server.putCouponCode(StandIn.ACCOUNT, code("C001", 1, 0));
        server.putCouponCode(StandIn.ACCOUNT, code("C002", 0, 0));
        server.putCouponCode(StandIn.ACCOUNT, code("C003", 1, 1));
        // Registers camera id 0 with the Robolectric camera shadow before the activity is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = Robolectric.buildActivity(CouponSaleActivity.class).setup().get();

        // C002 has salable 0, C003 has state 1, and C404 was never put on the server, which gives
        // three different refusals.
        assertEquals("该优惠券不允许售卖", search("C002"));
        assertEquals("该优惠券已激活", search("C003"));
        assertEquals("券码不存在", search("C404"));
        assertEquals(null, search("C001"));
        // One listed code at price 10 gives a count of 1 and a subtotal of 10.00.
        assertEquals("已选 1 张，小计：¥10.00", subtotal());
        // Searching a code that is already listed is refused with a toast, and the count stays at
        // 1.
        assertEquals("该优惠券已在列表中", search("C001"));

        click(R.id.clean_btn);
        assertEquals("已选 0 张，小计：¥0.00", subtotal());

        click(R.id.scan_ib);
        // Runs queued main-looper work so the scan fragment is attached and has a view before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Takes the most recently added fragment and relies on its root's first child being the
        // code field.
        EditText scanned = (EditText) ((ViewGroup) shown.get(shown.size() - 1).getView()).getChildAt(0);
        scanned.setText("C001");
        // The done editor action submits the typed code where a camera scan would otherwise supply
        // it.
        scanned.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.waitFor(() -> activity.getPromotionCouponList().size() == 1);
        assertEquals("已选 1 张，小计：¥10.00", subtotal());
        PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
        // Counts the jobs before the sale, so jobs printed earlier do not affect the +1 check.
        int printed = receipt.getJobs().size();
        click(R.id.next_btn);
        StandIn.waitFor(() -> activity.getPromotionCouponList().isEmpty());
        // After the sale the server holds C001 in state 1, the same state that got C003 refused.
        assertEquals(1, server.couponCode(StandIn.ACCOUNT, "C001").get("promotionCouponCodeState").getAsInt());
        assertEquals(printed + 1, receipt.getJobs().size());
        assertTrue(String.join("", receipt.lastJob()).contains("No. C001"));
        assertEquals("已选 0 张，小计：¥0.00", subtotal());
        // The sold code is now refused for the same reason C003 was.
        assertEquals("该优惠券已激活", search("C001"));
    }
}
