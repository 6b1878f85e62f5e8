/*
 * Tests the take-out of a customer's deposits. takeWine() seeds product 801 locally and three
 * deposits at the StandIn server, opens the main screen through BuyShoppingCardTest's helpers, and
 * builds CustomerHistoryOrderForDepositActivity from the intent the main screen started. It then
 * picks the wine in the product pop. The tests click the quantity cell and type on the number pad
 * through type(), checking getTakeQuantities, the authorisation dialog and the printed take-out
 * receipt.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;

import app.db.DatabaseHelper;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import posserver.PosServer;
import printer.PrinterDevice;
import ram.AppState;

/**
 * A customer's deposits, opened from the main screen's customer entry: products picked to take
 * out, their quantities edited on the number pad, the take-out receipt printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    /**
     * Putting this authority in the signed-in cashier's list is what lets a lowered quantity apply
     * without the authorisation dialog.
     */
    static final long LOWER_QTY_AUTH = 1533391464052506157L;
    private PosServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandIn.clearClickGuards();
    }

    /**
     * Builds one deposit row in the shape putProductDeposit takes. The quantity is sent as a
     * string.
     */
    static JsonObject deposit(long uid, long productUid, String qty) {
        JsonObject deposit = new JsonObject();
        deposit.addProperty("uid", uid);
        deposit.addProperty("productUid", productUid);
        deposit.addProperty("quantity", qty);
        return deposit;
    }

    static void idle() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens 王五's deposits (at the stand-in: 3 红酒 and 2 of a product no longer known) from the
     * main screen's customer entry, and takes the wine.
     */
    CustomerHistoryOrderForDepositActivity takeWine() throws Exception {
        server = StandIn.start();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,enable) VALUES (801,'红酒',1)");
        server.putProductDeposit(StandIn.ACCOUNT, 7001, deposit(1, 801, "3"));
        server.putProductDeposit(StandIn.ACCOUNT, 7001, deposit(2, 999, "2"));
        // Customer 7002's deposit must stay out of 7001's list, which the wait for exactly two
        // rows checks.
        server.putProductDeposit(StandIn.ACCOUNT, 7002, deposit(3, 801, "6"));
        DiningCarMainActivity main = BuyShoppingCardTest.openMain();
        BuyShoppingCardTest.chooseCustomer(main, R.string.deposit_take_title, "M7001");
        // Robolectric records started activities without launching them, so the test builds the
        // activity from the intent the main screen fired.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CustomerHistoryOrderForDepositActivity activity = Robolectric.buildActivity(CustomerHistoryOrderForDepositActivity.class, intent).setup().get();
        // Deposits arrive from the server asynchronously. Two rows means only 7001's deposits were
        // loaded.
        StandIn.waitFor(() -> activity.getDepositList().size() == 2);
        // OK needs a product picked.
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.take_btn).performClick();
        idle();
        // The product pop is the only fragment, so index 0 is its dialog fragment.
        Dialog pop = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ListView products = pop.findViewById(R.id.product_lv);
        // Product 999 is not in the local product table, so its row shows 无此商品.
        assertEquals("无此商品", ((TextView) products.getAdapter().getView(1, null, products).findViewById(R.id.product_name_tv)).getText().toString());
        // OK needs a product picked; the unknown product cannot be picked.
        products.performItemClick(null, 1, 1);
        pop.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        products.performItemClick(null, 0, 0);
        // A selected row is shown through its activated state.
        assertTrue(products.getAdapter().getView(0, null, products).findViewById(R.id.root_ll).isActivated());
        pop.findViewById(R.id.ok_btn).performClick();
        idle();
        // An empty fragment list shows that OK dismissed the pop.
        assertEquals(Collections.emptyList(), activity.getSupportFragmentManager().getFragments());
        return activity;
    }

    static TextView qtyCell(CustomerHistoryOrderForDepositActivity activity) {
        ListView list = activity.findViewById(R.id.deposit_lv);
        list.measure(0, 0);
        // The list has no child views until it is measured and laid out, and getChildAt(0) is the
        // taken wine's row.
        list.layout(0, 0, 800, 600);
        return list.getChildAt(0).findViewById(R.id.deposit_qty_tv);
    }

    static void type(String keys) {
        // The pad's buttons are the direct children of the first view inside the dialog's content.
        ViewGroup pad = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        pad = (ViewGroup) pad.getChildAt(0);
        // A final 'K' is appended and matched to the "OK" button, so every call ends by confirming
        // what was typed. The looper idles only once, after all keys.
        for (char key : (keys + "K").toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button button = (Button) pad.getChildAt(i);
                if (button.getText().toString().equals(key == 'K' ? "OK" : String.valueOf(key))) {
                    button.performClick();
                }
            }
        }
        idle();
    }

    @Test
    public void takingOutADepositAndRaisingItsQuantity() throws Exception {
        CustomerHistoryOrderForDepositActivity activity = takeWine();
        TextView qty = qtyCell(activity);
        assertEquals("3", qty.getText().toString());
        // Raising the quantity needs no permission; it is rounded to two decimals.
        qty.performClick();
        type("4.005");
        // 4.005 is kept to two decimals with the half rounded up, giving 4.01 at scale 2, which
        // BigDecimal.equals requires.
        assertEquals(new BigDecimal("4.01"), activity.getTakeQuantities().get(activity.getSelectedList().get(0)));
        assertEquals("4.01", qtyCell(activity).getText().toString());
    }

    @Test
    public void loweringAQuantityWithoutThePermissionAsksForAuthorisationAndOkPrintsTheTakeOut() throws Exception {
        CustomerHistoryOrderForDepositActivity activity = takeWine();
        qtyCell(activity).performClick();
        type("1");
        // Without the authority, the lowered value is not stored while authorisation is pending.
        assertNull(activity.getTakeQuantities().get(activity.getSelectedList().get(0)));
        AuthDialogFragment auth = (AuthDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(auth.getDialog());
        // Given up, the cell shows the old quantity again.
        auth.getDialog().findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals("3", qtyCell(activity).getText().toString());

        // With the permission the lowered quantity applies at once.
        AppState.cashierData.getLoginCashier().setAuthorities(Collections.singletonList(LOWER_QTY_AUTH));
        qtyCell(activity).performClick();
        type("1");
        // The typed 1 is stored at scale 2 as 1.00.
        assertEquals(new BigDecimal("1.00"), activity.getTakeQuantities().get(activity.getSelectedList().get(0)));

        // OK prints the take-out receipt for the customer with the quantity taken.
        PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
        receipt.clear();
        activity.findViewById(R.id.ok_btn).performClick();
        String printed = String.join("", receipt.lastJob());
        assertTrue(printed, printed.contains("寄存取出单"));
        assertTrue(printed, printed.contains("王五-M7001"));
        // The receipt must show the 取出数量 header, then 红酒 followed by spaces and the quantity 1.
        // (?s) lets the pattern span the job's line breaks.
        assertTrue(printed, printed.matches("(?s).*取出数量\\s+红酒 +1\\s.*"));
        // After printing, OK finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
