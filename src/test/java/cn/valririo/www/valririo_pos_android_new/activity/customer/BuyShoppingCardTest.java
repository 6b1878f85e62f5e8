/*
 * Runs a customer recharge end to end. Each test starts a StandIn PosServer, writes rules into the
 * local database, and registers itself on the Otto bus so onCustomerEvent captures the
 * CustomerEvent posted when a recharge finishes. The main screen's customer entry is chosen by
 * number, and the test checks what the server holds, the event's cards and the receipt printer's
 * last job. tearDown undoes the bus registration, the server and the click guards. The static
 * helpers are shared with DepositTest.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import app.db.CustomerManager;
import app.db.DatabaseHelper;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import posserver.PosServer;
import printer.PrinterDevice;
import ram.AppState;

/** A customer recharge from the main screen's customer entry, paid in cash at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyShoppingCardTest {
    private PosServer server;
    /**
     * The recharge completes asynchronously, so the tests wait until this field stops being null
     * before reading the server.
     */
    private CustomerEvent recharged;

    /**
     * Otto calls this only while the instance is registered on the bus.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        recharged = event;
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering keeps events from later tests from reaching this instance.
        BusProvider.getInstance().unregister(this);
        server.stop();
        StandIn.clearClickGuards();
    }

    static void idle() {
        // Advancing the shadow clock by a second first lets delayed tasks that fall due within
        // that second run when the looper idles.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one shopping card of customer 7001, in the JSON shape that putShoppingCard takes.
     */
    static JsonObject card(long uid, long ruleUid, String name, String balance) {
        JsonObject card = new JsonObject();
        card.addProperty("uid", uid);
        card.addProperty("customerUid", 7001);
        card.addProperty("shoppingCardRuleUid", ruleUid);
        card.addProperty("name", name);
        card.addProperty("balance", balance);
        return card;
    }

    /**
     * The customer starts with zero money, which is why the balance after a 100 + 20 recharge is
     * 120.00, and with category 5, which matches rule 32.
     */
    static void storeCustomer(long uid, String name, String number, String sn) {
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(uid);
        customer.setName(name);
        customer.setNumber(number);
        customer.setMoney(BigDecimal.ZERO);
        customer.setCustomerCategoryUid(5);
        CustomerManager.getInstance().insertCustomer(new TicketCustomer(customer, sn));
    }

    /** Taps the main screen's customer entry of that title and names the customer by number. */
    public static void chooseCustomer(DiningCarMainActivity activity, int title, String number) {
        ((LinearLayout) activity.findViewById(R.id.menu_ll)).findViewWithTag(title).performClick();
        // The entry is found by a tag equal to the title's string resource id.
        idle();
        // The number prompt is the most recently shown dialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.customer_number_et)).setText(number);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With an unknown number this idle shows only a toast. With a known one it opens the
        // screen for that customer.
        idle();
    }

    /** Stores the customer 王五 (category 5, M7001) and, after him, 赵六; opens the main screen. */
    public static DiningCarMainActivity openMain() {
        // 7001 is the customer every test selects by M7001. 7002 is stored as another customer.
        storeCustomer(7001, "王五", "M7001", "sn1");
        storeCustomer(7002, "赵六", "M7002", "sn2");
        return Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
    }

    /** Opens the recharge for 王五 from the main screen's customer entry. */
    public static DiningCarMainActivity openForCustomer() {
        DiningCarMainActivity activity = openMain();
        chooseCustomer(activity, R.string.menu_customer_recharge, "M7001");
        return activity;
    }

    @Test
    public void cashRechargeIsHeldWithItsGiftAndPrinted() throws Exception {
        server = StandIn.start();
        BusProvider.getInstance().register(this);
        PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
        receipt.clear();
        // Rules on sale: for all customers (31), for the customer's category 5 (32); not: another
        // category's (33), a disabled one (34), an expired one (35).
        String insert = "INSERT INTO chargerule (uid,name,requireAmount,giftAmount,giftType,chargeType,enable,startDate,expiredDate,customerCategoryUid) VALUES (?,?,?,?,0,1,?,?,?,?)";
        // Only rules 31 and 32 pass the filters described above, which is why the rule list later
        // counts 2.
        DatabaseHelper.getDatabase().execSQL(insert, new Object[]{31, "充100送20", "100", "20", 1, null, null, 0});
        DatabaseHelper.getDatabase().execSQL(insert, new Object[]{32, "充500", "500", "0", 1, "2020-01-01 00:00:00", "2099-12-31 23:59:59", 5});
        DatabaseHelper.getDatabase().execSQL(insert, new Object[]{33, "充50", "50", "5", 1, null, null, 9});
        DatabaseHelper.getDatabase().execSQL(insert, new Object[]{34, "充60", "60", "6", 0, null, null, 0});
        DatabaseHelper.getDatabase().execSQL(insert, new Object[]{35, "充70", "70", "7", 1, null, "2020-01-01 00:00:00", 0});
        // Only card rule 51 is known locally and enabled.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO shoppingCardRule (uid,name,enable) VALUES (51,'储值卡',1)");
        // Card 1 uses the known rule 51. Card 2's rule 52 exists nowhere locally, so the event is
        // expected to drop that card.
        server.putShoppingCard(StandIn.ACCOUNT, card(1, 51, "储值卡", "120"));
        server.putShoppingCard(StandIn.ACCOUNT, card(2, 52, "旧卡", "9"));
        DiningCarMainActivity activity = openMain();
        // A number no customer has is refused; the recharge opens for the customer named.
        chooseCustomer(activity, R.string.menu_customer_recharge, "M404");
        assertEquals("未找到会员 M404", ShadowToast.getTextOfLatestToast());
        // The rule list's absence shows the refused number opened no recharge screen.
        assertNull(activity.findViewById(R.id.pass_product_list));
        chooseCustomer(activity, R.string.menu_customer_recharge, "M7001");
        ListView rules = activity.findViewById(R.id.pass_product_list);
        assertEquals(2, rules.getAdapter().getCount());

        // No rule picked: refused, nothing sent.
        activity.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("请先选择充值规则", ShadowToast.getTextOfLatestToast());
        // The empty recharge list proves that the refusal sent nothing to the server.
        assertTrue(server.getRecharges(StandIn.ACCOUNT).isEmpty());

        // Position 0 is the first row, and 31 is passed as the row id, matching rule 31's uid.
        rules.performItemClick(null, 0, 31);
        idle();
        // The price shows the rule's requireAmount of 100 with two decimals.
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.price_tv)).getText().toString());
        activity.findViewById(R.id.ok_btn).performClick();
        // Waits until onCustomerEvent has received the event.
        StandIn.waitFor(() -> recharged != null);

        List<JsonObject> held = server.getRecharges(StandIn.ACCOUNT);
        assertEquals(1, held.size());
        assertEquals("100.00", held.get(0).get("rechargeMoney").getAsString());
        assertEquals("20.00", held.get(0).get("giftMoney").getAsString());
        assertEquals("Cash", held.get(0).get("payMethod").getAsString());
        assertEquals(31, held.get(0).get("chargeRuleUid").getAsLong());
        // 0 before + 100 recharged + 20 gift = 120.00 on the server.
        assertEquals(new BigDecimal("120.00"), server.getCustomerMoney(StandIn.ACCOUNT, 7001));
        // Only the card whose rule is known and enabled here comes back.
        assertEquals(6, recharged.getType());
        assertEquals(1, recharged.getSdkShoppingCards().size());
        assertEquals("储值卡", recharged.getSdkShoppingCards().get(0).getName());

        // lastJob returns the job in pieces, so it is joined before searching for whole lines.
        String printed = String.join("", receipt.lastJob());
        assertTrue(printed, printed.contains("会员：王五（M7001）"));
        assertTrue(printed, printed.contains("赠送金额：20.00"));
        assertTrue(printed, printed.contains("充值后余额：120.00"));
        assertTrue(printed, printed.contains("购物卡：储值卡 余额 120.00"));
        // Paying in cash opens the cash drawer exactly once.
        assertEquals(1, receipt.getDrawerOpenings());
    }

    @Test
    public void scannedCodeIsPaidThroughTheServerAfterAnotherCashierAuthorises() throws Exception {
        server = StandIn.start();
        BusProvider.getInstance().register(this);
        // Job number 8002 and password 222 are the credentials typed into the authorisation dialog
        // later. Cashier 2002 is the one the held recharge names.
        server.addCashier(StandIn.ACCOUNT, 2002, "8002", "222", 1);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO chargerule (uid,name,requireAmount,giftAmount,giftType,chargeType,enable,customerCategoryUid) VALUES (31,'充100送20','100','20',0,1,1,0)");
        // Pay method 13 is enabled so it appears in the pay-method list.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO payMethod (code,name,displayName,enable) VALUES (13,'微信支付','微信支付',1)");
        // The signed-in cashier may take cash only.
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(2001);
        // The signed-in cashier lacks code 13, so choosing it needs another cashier's
        // authorisation.
        cashier.setPayMethodCodes(List.of(1));
        AppState.cashierData.setLoginCashier(cashier);
        DiningCarMainActivity activity = openForCustomer();
        ((ListView) activity.findViewById(R.id.pass_product_list)).performItemClick(null, 0, 31);
        idle();
        RecyclerView payMethods = activity.findViewById(R.id.pay_method_rv);
        // Position 1 is the second pay method, the one the cashier may not take.
        payMethods.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        activity.findViewById(R.id.ok_btn).performClick();
        idle();

        // The customer's code is scanned first.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WaitOnlinePayScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "134567890123456789"));
        idle();
        // Nothing is sent after the scan alone, because the authorisation is still pending.
        assertTrue(server.getRecharges(StandIn.ACCOUNT).isEmpty());
        AuthDialogFragment auth = null;
        // The auth dialog is a child fragment of one of the activity's fragments, so each child
        // manager is searched, and the last match is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                auth = child instanceof AuthDialogFragment ? (AuthDialogFragment) child : auth;
            }
        }
        ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText("8002");
        ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText("222");
        ((AlertDialog) auth.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> recharged != null);

        List<JsonObject> held = server.getRecharges(StandIn.ACCOUNT);
        assertEquals(1, held.size());
        // The server records this scanned payment as 微信, where the cash test recorded "Cash".
        assertEquals("微信", held.get(0).get("payMethod").getAsString());
        // The recharge is attributed to the authorising cashier 2002, not the signed-in 2001.
        assertEquals(2002, held.get(0).get("cashierUid").getAsLong());
        assertEquals(new BigDecimal("120.00"), server.getCustomerMoney(StandIn.ACCOUNT, 7001));
    }
}
