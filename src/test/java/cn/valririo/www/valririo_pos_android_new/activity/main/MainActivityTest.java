/*
 * Drives MainActivity, the cashier screen, under Robolectric against the server that StandIn.start
 * returns. It covers a subsidy that pays part of a sale, a line discount and a flow-out that each
 * wait for a second cashier's authorisation, held receipts, the refresh of a negative stock and
 * the prompt for a downgraded takeout order. setUp replaces the static cashier state, hung
 * receipts and areas, and inserts product 501 (sell price 40, buy price 20), which every test adds
 * to the cart through row. Each opened screen is kept in opened, and tearDown closes it before
 * stopping the server. Async results are awaited with StandIn.waitFor, then the main looper is
 * idled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.db.CustomerManager;
import app.db.DatabaseHelper;
import app.db.HangReceiptDao;
import app.db.ProductDataManager;
import app.db.TicketDao;
import cashier.CashierState;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import posserver.PosServer;
import printer.PrinterDevice;
import ram.AppConfig;
import ram.AppState;
import storage.PaymentDao;

/** The cashier (MainActivity): subsidy split, line edit and flow-out after an authorisation, hang results, negative stock synced. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PosServer server;
    /** Screens opened, closed after the test so that none stays on the bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Fresh objects rather than clear(), so that no state carries over from another test's
        // cart or held receipts.
        AppState.cashierState = new CashierState();
        AppState.hangReceipts = new LinkedList<>();
        AppState.restaurantAreas = new ArrayList<>();
        // Product 501: sell price 40, buy price 20, stock 10. The totals below are derived from
        // these values.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,sellPrice,buyPrice,stock,enable) VALUES (501,'炒饭','40','20','10',1)");
    }

    @After
    public void tearDown() {
        AppConfig.posType = "";
        for (ActivityController<?> controller : opened) {
            // Closed in lifecycle order, pause then stop then destroy.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity open(Intent intent) {
        // The intent may be null, in which case the screen opens with no extras.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static TextView row(MainActivity activity, long uid) {
        // Product rows are found by a tag equal to the uid. Because uid is a long, the lookup
        // boxes it to a Long, so 501 only matches a Long tag.
        return ((LinearLayout) activity.findViewById(R.id.sell_products_ll)).findViewWithTag(uid);
    }

    @Test
    public void subsidyPaysItsPartAndCashTheRest() throws Exception {
        // The server gets a subsidy of 30 for customer 7001 under key 9.
        server.putSubsidy(StandIn.ACCOUNT, 7001, 9, new BigDecimal("30"));
        DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        // A display of a type that shows the selling and pay lines; a synced receipt template.
        AppConfig.posType = "yimin";
        SyncClientPrintTemplate template = new SyncClientPrintTemplate();
        template.setTemplateType(2);
        template.setTemplateSize(1);
        template.setContent("#{商品}\n合计：#{总金额}");
        AppConfig.printTemplates.add(template);
        ((LinearLayout) main.findViewById(R.id.menu_ll)).findViewWithTag(R.string.menu_cashier).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MainActivity activity = open(started);
        row(activity, 501).performClick();
        row(activity, 501).performClick();
        // Two clicks at 40 each: 2 items, 80.00.
        assertEquals("已选 2 件，合计 80.00", ((TextView) activity.findViewById(R.id.cart_tv)).getText().toString());

        SdkCustomer customer = new SdkCustomer();
        customer.setUid(7001);
        customer.setNumber("V7001");
        customer.setName("王五");
        CustomerManager.getInstance().insertCustomer(new TicketCustomer(customer, "1"));
        pickCustomer(activity, "V7001");
        // Picking the customer shows the subsidy balance the server holds, 30.00.
        assertTrue(ShadowToast.showedToast("王五 补贴余额 30.00"));

        // 80 to pay, 30 of subsidy: the subsidy pays 30, cash 50.
        activity.findViewById(R.id.cash_checkout_btn).performClick();
        // Checkout runs asynchronously; the test waits until a ticket is stored.
        StandIn.waitFor(() -> !TicketDao.getInstance().queryTickets(null, null).isEmpty());
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        List<SdkTicketPayment> payments = PaymentDao.getInstance().queryPayments(tickets.get(0).getSdkTicket().getSn());
        assertEquals(2, payments.size());
        // The subsidy payment comes first and cash second: 30 + 50 = 80.
        assertEquals("补贴", payments.get(0).getPayMethod());
        assertEquals(0, new BigDecimal("30").compareTo(payments.get(0).getAmount()));
        assertEquals("现金", payments.get(1).getPayMethod());
        assertEquals(0, new BigDecimal("50").compareTo(payments.get(1).getAmount()));
        // The subsidy balance was 30 and all 30 was spent, so the server now holds 0.
        assertEquals(0, BigDecimal.ZERO.compareTo(server.getSubsidy(StandIn.ACCOUNT, 7001, 9)));
        assertTrue(AppState.cashierState.cart.products.isEmpty());
        // The receipt printed, and the display shown each line added, then the sale paid.
        List<String> receipt = PrinterDevice.get(PrinterDevice.RECEIPT).lastJob();
        // Each click printed its own "炒饭 x1" line rather than one line of 2, followed by the
        // template's total.
        assertEquals(Arrays.asList("炒饭 x1\n", "炒饭 x1\n", "合计：80.00\n"), receipt.subList(0, 3));
        List<String> shown = new ArrayList<>();
        for (String[] message : AppState.displayDevice.getShown()) {
            shown.add(message[0] + " " + message[1]);
        }
        // Display messages in order: the first add (1 at 40), the second (2, 80), then the pay
        // data for 2 items and 80.
        assertEquals(Arrays.asList("lcd_sell 炒饭;1;40;40", "lcd_sell 炒饭;2;80;80", "lcd_pay_data 2;80;80;0"), shown);

        // 40 to pay, 100 of subsidy: the subsidy pays all, no method asked.
        server.putSubsidy(StandIn.ACCOUNT, 7001, 9, new BigDecimal("100"));
        row(activity, 501).performClick();
        pickCustomer(activity, "V7001");
        activity.findViewById(R.id.checkout_btn).performClick();
        StandIn.waitFor(() -> TicketDao.getInstance().queryTickets(null, null).size() == 2);
        // get(0) is taken as the ticket just made, so queryTickets is relied on to list the newest
        // first.
        Ticket second = TicketDao.getInstance().queryTickets(null, null).get(0);
        payments = PaymentDao.getInstance().queryPayments(second.getSdkTicket().getSn());
        assertEquals(1, payments.size());
        assertEquals(0, new BigDecimal("40").compareTo(payments.get(0).getAmount()));
        // 100 − 40 = 60 of subsidy remains, and the one payment covers the whole 40.
        assertEquals(0, new BigDecimal("60").compareTo(server.getSubsidy(StandIn.ACCOUNT, 7001, 9)));

        // 40 to pay, 30 of subsidy, no method yet: the rest is shown, nothing is paid.
        server.putSubsidy(StandIn.ACCOUNT, 7001, 9, new BigDecimal("30"));
        row(activity, 501).performClick();
        pickCustomer(activity, "V7001");
        activity.findViewById(R.id.checkout_btn).performClick();
        StandIn.waitFor(() -> ((TextView) activity.findViewById(R.id.unpaid_tv)).length() > 0);
        // 40 − 30 = 10 still owed. Without a pay method nothing is settled: the ticket count stays
        // 2 and the subsidy stays 30.
        assertEquals("补贴支付 30.00，还需支付 10.00", ((TextView) activity.findViewById(R.id.unpaid_tv)).getText().toString());
        assertEquals(2, TicketDao.getInstance().queryTickets(null, null).size());
        assertEquals(0, new BigDecimal("30").compareTo(server.getSubsidy(StandIn.ACCOUNT, 7001, 9)));
    }

    /** The cashier picks the customer by number and waits for the subsidy's toast. */
    private static void pickCustomer(MainActivity activity, String number) throws Exception {
        // Counted first, so that the wait needs a toast shown after this click.
        int shown = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.customer_number_et)).setText(number);
        activity.findViewById(R.id.customer_select_btn).performClick();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > shown);
    }

    /** Another cashier signs in the authorisation dialog the screen shows. */
    private static void authorise(MainActivity activity, String jobNumber, String password) {
        AuthDialogFragment auth = null;
        // Keeps the last AuthDialogFragment in the fragment list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthDialogFragment) {
                auth = (AuthDialogFragment) f;
            }
        }
        assertNotNull(auth);
        Dialog dialog = auth.getDialog();
        ((EditText) dialog.findViewById(R.id.auth_job_number_et)).setText(jobNumber);
        ((EditText) dialog.findViewById(R.id.auth_password_et)).setText(password);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void lineDiscountedOnceAnotherCashierAuthorises() throws Exception {
        // Cashier 2002 (job number 8002) has the authority the line edit asks for.
        server.addCashier(StandIn.ACCOUNT, 2002L, "8002", "pw", MainActivity.ITEM_EDIT_AUTHORITY);
        MainActivity activity = open(null);
        row(activity, 501).performClick();
        ((EditText) activity.findViewById(R.id.item_value_et)).setText("80");
        activity.findViewById(R.id.item_discount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not changed before the authorisation.
        assertEquals("已选 1 件，合计 40.00", ((TextView) activity.findViewById(R.id.cart_tv)).getText().toString());
        authorise(activity, "8002", "pw");
        // The discount is applied only after the authorisation; the text is read after the looper
        // is idled.
        StandIn.waitFor(() -> AppState.cashierState.getRealPayAmount().compareTo(new BigDecimal("32")) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选 1 件，合计 32.00", ((TextView) activity.findViewById(R.id.cart_tv)).getText().toString());
    }

    @Test
    public void flowOutBeyondStockIsSentOnceAnotherCashierAuthorises() throws Exception {
        server.setStock(StandIn.ACCOUNT, 501, new BigDecimal("5"));
        server.addCashier(StandIn.ACCOUNT, 2002L, "8002", "pw", MainActivity.FLOW_OUT_BELOW_STOCK_AUTHORITY);
        // The server holds 5 but the local stock is 0, so taking out 3 is beyond the stock the
        // screen sees and asks for authority.
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock='0' WHERE uid=501");
        MainActivity activity = open(null);
        for (int i = 0; i < 3; i++) {
            row(activity, 501).performClick();
        }
        ((EditText) activity.findViewById(R.id.flow_out_remark_et)).setText("调给二店");
        activity.findViewById(R.id.flow_out_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 3 out of a stock of 0: nothing is sent before the authorisation.
        assertTrue(server.getFlowOuts(StandIn.ACCOUNT).isEmpty());
        authorise(activity, "8002", "pw");
        StandIn.waitFor(() -> ShadowToast.showedToast("调出成功"));

        assertTrue(ShadowToast.showedToast("调出成功"));
        assertTrue(AppState.cashierState.cart.products.isEmpty());
        List<JsonObject> sent = server.getFlowOuts(StandIn.ACCOUNT);
        assertEquals(1, sent.size());
        assertEquals("调给二店", sent.get(0).get("remark").getAsString());
        assertTrue(sent.get(0).get("authorized").getAsBoolean());
        // The flow-out is recorded under the signed-in cashier 2001, not under the authorising
        // cashier 2002, and is marked as authorised.
        assertEquals(2001, sent.get(0).get("cashierUid").getAsLong());
        assertEquals(1001, sent.get(0).get("userId").getAsInt());
        // 60 equals 3 items at the buy price of 20 from setUp; the server stock drops 5 − 3 = 2.
        assertEquals(0, new BigDecimal("60").compareTo(sent.get(0).get("amount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("2").compareTo(server.getStock(StandIn.ACCOUNT, 501)));
        // The held flow-out is dropped once it has been sent.
        assertEquals(null, activity.pendingFlowOutData);
    }

    /** 挂单: the guest count typed into the pop it opens. */
    private static void hang(MainActivity activity, int... keyCodes) {
        activity.findViewById(R.id.hang_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int keyCode : keyCodes) {
            // Keys go to the activity's onKeyDown directly, and the looper is idled after each key
            // so the pop's text updates before the next one.
            activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void heldAddedToAndRepeatedMarkNumbers() throws Exception {
        MainActivity activity = open(null);
        row(activity, 501).performClick();
        ((EditText) activity.findViewById(R.id.mark_no_et)).setText("A8");
        // DEL, then 3, then ENTER, leaves a guest count of 3 for the held receipt.
        hang(activity, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_ENTER);
        StandIn.waitFor(() -> ShadowToast.showedToast("挂单成功"));
        assertTrue(ShadowToast.showedToast("挂单成功"));
        assertEquals(1, AppState.hangReceipts.size());
        HangReceipt held = AppState.hangReceipts.get(0);
        assertEquals("A8", held.getMarkNO());
        assertEquals(3, held.getCnt());
        assertEquals(0, new BigDecimal("40").compareTo(held.getAmount()));
        assertEquals(1, held.getProducts().size());
        assertTrue(AppState.cashierState.cart.products.isEmpty());

        // Added to the held receipt: a second receipt of the same group.
        row(activity, 501).performClick();
        row(activity, 501).performClick();
        activity.findViewById(R.id.hang_add_btn).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("加单成功"));
        // Receipts of one group share sameId; the batch added to the held receipt is a second row
        // with the same sameId.
        List<HangReceipt> group = HangReceiptDao.getInstance().queryReceipts("sameId=?", new String[]{String.valueOf(held.getSameId())});
        assertEquals(2, group.size());
        // The added batch is held under A8 too, for the same guests.
        assertEquals("A8", group.get(1).getMarkNO());
        assertEquals(3, group.get(1).getCnt());
        assertTrue(AppState.cashierState.cart.products.isEmpty());
        // The receipts held under A8 are listed, each with its products.
        activity.findViewById(R.id.hang_view_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView heldList = activity.findViewById(R.id.hang_order_elv);
        assertEquals(2, heldList.getExpandableListAdapter().getGroupCount());
        // The second held receipt has 2 children, one for each of the two clicks that added it.
        assertEquals(2, heldList.getExpandableListAdapter().getChildrenCount(1));

        // The mark number is held already: refused, the cart stays.
        row(activity, 501).performClick();
        // Only ENTER is pressed, and mark_no_et is not typed again; the refusal names A8.
        hang(activity, KeyEvent.KEYCODE_ENTER);
        StandIn.waitFor(() -> ShadowToast.showedToast("牌号 A8 已被挂单使用"));
        assertTrue(ShadowToast.showedToast("牌号 A8 已被挂单使用"));
        assertEquals(1, AppState.cashierState.cart.products.size());
        // Still only the two receipts of the group: the refused hang stored nothing, and the cart
        // keeps its one line.
        assertEquals(2, HangReceiptDao.getInstance().queryReceipts(null, null).size());
    }

    @Test
    public void negativeStockIsSyncedToTheDatabaseTheCacheAndTheScreen() throws Exception {
        // The local stock is −2 and the server holds 7; the click below starts the sync.
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock='-2' WHERE uid=501");
        server.setStock(StandIn.ACCOUNT, 501, new BigDecimal("7"));
        MainActivity activity = open(null);
        assertEquals("炒饭 库存 -2", row(activity, 501).getText().toString());
        row(activity, 501).performClick();
        // syncingStockUids empties once the sync for the clicked product ends.
        StandIn.waitFor(() -> activity.syncingStockUids.isEmpty());

        assertEquals(0, new BigDecimal("7").compareTo(ProductDataManager.getInstance().findProductByUid(501).getStock()));
        // Index 0 is product 501, the only product setUp inserts; the cached copy is updated as
        // well as the database.
        assertEquals(0, new BigDecimal("7").compareTo(AppState.cachedProducts.get(0).getSdkProduct().getStock()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("炒饭 库存 7", row(activity, 501).getText().toString());
        // The uid is removed after the sync, so a later click can start another.
        assertFalse(activity.syncingStockUids.contains(501L));
    }

    @Test
    public void downgradedTakeoutOrderIsAskedAboutThenTheTakeoutOrdersOpen() throws Exception {
        MainActivity activity = open(null);
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setOrderNo("W1001");
        // Called directly on the activity with an order that has only its number set.
        activity.onTakeoutOrderDowngraded(order);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.receive_takeout_order_downgrade),
                ((TextView) popup.findViewById(R.id.desc_tv)).getText().toString());
        popup.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the prompt opens the takeout orders, a TakeOutRefundFragment added to the
        // activity.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TakeOutRefundFragment));
    }
}
