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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import ram.AppState;

/** A customer's deposits: products picked to take out, their quantities edited on the number pad. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    static final long LOWER_QTY_AUTH = 1533391464052506157L;

    static SdkCustomerProductDeposit deposit(String name, String qty) {
        SdkCustomerProductDeposit d = new SdkCustomerProductDeposit();
        if (name != null) {
            SdkProduct product = new SdkProduct(1L);
            product.setName(name);
            d.setSdkProduct(product);
        }
        d.setQuantity(new BigDecimal(qty));
        return d;
    }

    static void idle() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen with a deposit of 3 红酒 and one of a product no longer known, and takes the wine. */
    static CustomerHistoryOrderForDepositActivity takeWine() {
        ArrayList<SdkCustomerProductDeposit> deposits = new ArrayList<>();
        deposits.add(deposit("红酒", "3"));
        deposits.add(deposit(null, "2"));
        Intent intent = new Intent().putExtra(CustomerHistoryOrderForDepositActivity.EXTRA_DEPOSITS, deposits);
        CustomerHistoryOrderForDepositActivity activity = Robolectric.buildActivity(CustomerHistoryOrderForDepositActivity.class, intent).setup().get();
        activity.findViewById(R.id.take_btn).performClick();
        idle();
        Dialog pop = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ListView products = pop.findViewById(R.id.product_lv);
        assertEquals("无此商品", ((TextView) products.getAdapter().getView(1, null, products).findViewById(R.id.product_name_tv)).getText().toString());
        // OK needs a product picked; the unknown product cannot be picked.
        products.performItemClick(null, 1, 1);
        pop.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        products.performItemClick(null, 0, 0);
        assertTrue(products.getAdapter().getView(0, null, products).findViewById(R.id.root_ll).isActivated());
        pop.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(Collections.emptyList(), activity.getSupportFragmentManager().getFragments());
        return activity;
    }

    static TextView qtyCell(CustomerHistoryOrderForDepositActivity activity) {
        ListView list = activity.findViewById(R.id.deposit_lv);
        list.measure(0, 0);
        list.layout(0, 0, 800, 600);
        return list.getChildAt(0).findViewById(R.id.deposit_qty_tv);
    }

    static void type(String keys) {
        ViewGroup pad = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        pad = (ViewGroup) pad.getChildAt(0);
        for (char key : (keys + "K").toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button b = (Button) pad.getChildAt(i);
                if (b.getText().toString().equals(key == 'K' ? "OK" : String.valueOf(key))) {
                    b.performClick();
                }
            }
        }
        idle();
    }

    @Test
    public void takingOutADepositAndRaisingItsQuantity() {
        CustomerHistoryOrderForDepositActivity activity = takeWine();
        TextView qty = qtyCell(activity);
        assertEquals("3", qty.getText().toString());
        // Raising the quantity needs no permission; it is rounded to two decimals.
        qty.performClick();
        type("4.005");
        assertEquals(new BigDecimal("4.01"), activity.getTakeQuantities().get(activity.getSelectedList().get(0)));
        assertEquals("4.01", qtyCell(activity).getText().toString());
    }

    @Test
    public void loweringAQuantityWithoutThePermissionAsksForAuthorisation() {
        AppState.cashierData.setLoginCashier(new SdkCashier());
        CustomerHistoryOrderForDepositActivity activity = takeWine();
        qtyCell(activity).performClick();
        type("1");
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
        assertEquals(new BigDecimal("1.00"), activity.getTakeQuantities().get(activity.getSelectedList().get(0)));
    }
}
