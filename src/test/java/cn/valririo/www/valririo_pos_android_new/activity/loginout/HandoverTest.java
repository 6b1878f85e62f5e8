/*
 * Drives the handover screen under Robolectric against the server that StandIn.start returns.
 * Tickets and payments are written straight into the app's DAOs, the screen is opened through the
 * main screen's menu, and the test checks its lists and texts, the printed receipt and the
 * handovers the server recorded. setUp empties the cashier figures and hung receipts before any
 * screen reads them. tearDown destroys the opened screen, stops the server, and puts the static
 * AppConfig switches and templates back, so each test starts from an empty shift. Work the screen
 * does off the main thread is awaited with StandIn.waitFor.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.CashierListData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.activity.customer.BuyShoppingCardTest;
import app.db.DatabaseHelper;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import config.ConfigStore;
import app.db.TicketDao;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import storage.PaymentDao;
import helper.SyncHelper;
import posserver.PosServer;
import printer.PrinterDevice;
import ram.AppConfig;
import ram.AppState;

/** Handover (交班): the shift's figures from the stored tickets, the handover on the stand-in and its ticket, its refusals. */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {
    private PosServer server;
    /**
     * The receipt printer's jobs are counted before and after a handover, so jobs left by earlier
     * tests do not disturb the count.
     */
    private final PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
    /** The handover screen opened; destroyed after the test, so it leaves the bus. */
    private ActivityController<HandoverActivity> opened;

    @Before
    public void setUp() throws Exception {
        // AppState is static and shared between tests, so the figures of a previous shift are
        // cleared before anything is computed.
        AppState.cashierData.clear();
        server = StandIn.start();
        AppState.hangReceipts.clear();
        SyncHelper.refresh();
    }

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            opened.destroy();
        }
        server.stop();
        AppState.hangReceipts.clear();
        // These AppConfig fields are static; they are reset so that a test which changes them does
        // not leak into the next one.
        AppConfig.allowHandoverWithHangReceipts = false;
        AppConfig.handoverPrintOptional = false;
        AppConfig.printTemplates.clear();
        StandIn.clearClickGuards();
    }

    /** A ticket of the signed-in cashier, stored as the app stores its tickets and payments. */
    private static void storeTicket(long uid, String amount, int payCode, String payName) {
        SdkCashier cashier = new SdkCashier();
        // Every stored ticket belongs to cashier uid 2001, the cashierUid the server's handover
        // record is later checked against.
        cashier.setUid(2001L);
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setUid(uid);
        // The serial "SN" + uid is the key that joins the payment to its ticket in insertPayment
        // below, and the key used to look up "SN3" on the server.
        sdkTicket.setSn("SN" + uid);
        // The ticket is stamped with the current time so that it falls inside the shift being
        // handed over.
        sdkTicket.setDatetime(TimeUtil.now());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setTotalAmount(new BigDecimal(amount));
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        TicketDao.getInstance().save(ticket);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(payCode);
        payment.setPayMethod(payName);
        payment.setAmount(new BigDecimal(amount));
        PaymentDao.getInstance().insertPayment(payment, "SN" + uid);
    }

    /** Opens the handover screen from the main screen's menu. */
    private HandoverActivity openFromMainScreen() {
        DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.menu_ll);
        // The loop does not stop at the first match, so every menu item whose text equals
        // menu_handover is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            if (main.getString(R.string.menu_handover).contentEquals(item.getText())) {
                item.performClick();
            }
        }
        // The main screen only starts an intent; HandoverActivity is built from that same intent,
        // so whatever extras the menu adds reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HandoverActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in opened so that tearDown can destroy it.
        opened = Robolectric.buildActivity(HandoverActivity.class, intent).setup();
        return opened.get();
    }

    private static List<String> rows(HandoverActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CashierListData data = (CashierListData) list.getAdapter().getItem(i);
            // Each row becomes "name amount count". setScale(2) pads 30 to 30.00; it throws if an
            // amount has more than two decimals, because no rounding mode is given.
            rows.add(data.getName() + " " + data.getAmount().setScale(2) + " " + data.getCount());
        }
        return rows;
    }

    private static String text(HandoverActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shiftTotalsShownAndShiftEndedOnTheServer() throws Exception {
        // Cash 12.50 + 17.50 = 30.00 over two tickets, and 20.00 under pay code 13, so the shift
        // has 3 tickets and 50.00 in all.
        storeTicket(1, "12.50", 1, "现金");
        storeTicket(2, "17.50", 1, "现金");
        storeTicket(3, "20.00", 13, "微信支付");
        SyncClientPrintTemplate template = new SyncClientPrintTemplate();
        template.setTemplateType(7);
        template.setTemplateSize(1);
        // 隐藏 is marked invisible and 缺失 has no data: their row templates print nothing.
        template.setContent("交班单\n收银员:#{收银员姓名}\n#item-支付统计-\n#{项目} #{笔数} #{金额}\n#item-应有现金-\n#{项目} #{金额}\n"
                + "#item-隐藏-\n#{项目} #{金额}\n#item-缺失-\n#{项目} #{笔数}\n");
        template.setHandoverData("[{\"name\":\"支付统计\",\"bigType\":7},"
                + "{\"name\":\"应有现金\",\"bigType\":2,\"items\":[{\"name\":\"商品销售\",\"subType\":2001}]},"
                + "{\"name\":\"隐藏\",\"bigType\":7,\"isVisiable\":false}]");
        AppConfig.printTemplates.add(template);
        // Taken before the screen opens, so that exactly one new job can be asserted after the
        // handover.
        int printed = receipt.getJobs().size();
        HandoverActivity activity = openFromMainScreen();

        assertEquals("收银员：店长", text(activity, R.id.cashier_tv));
        assertEquals("工号：8001", text(activity, R.id.job_number_tv));
        // The three stored tickets.
        assertEquals("3", text(activity, R.id.odd_tv));
        assertEquals("门店 3.00 0", rows(activity, R.id.odd_ls).get(0));
        assertEquals("50.00", text(activity, R.id.amount_tv));
        // The per-method rows follow the worked totals: 现金 30.00 from 2 tickets, 微信支付 20.00 from
        // 1.
        assertEquals(List.of("现金 30.00 2", "微信支付 20.00 1"), rows(activity, R.id.amount_ls));
        assertEquals("现金 30.00 0", rows(activity, R.id.cash_ls).get(0));
        assertEquals("30.00", text(activity, R.id.cash_tv));
        assertEquals("50.00", text(activity, R.id.business_actual_total_tv));
        // With handoverPrintOptional false, the print choice is shown as checked, and the handover
        // below is expected to print.
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.checkbox)).isChecked());

        // Shift times have second resolution: the next shift must begin after the tickets' second.
        String ticketTime = TimeUtil.now();
        // Busy-waits, in 20 ms steps, until TimeUtil.now reaches the next second.
        while (ticketTime.equals(TimeUtil.now())) {
            Thread.sleep(20);
        }
        activity.findViewById(R.id.handover_btn).performClick();
        StandIn.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // One job only: the handover ticket.
        assertEquals(printed + 1, receipt.getJobs().size());
        List<String> lines = new ArrayList<>();
        // Lines are trimmed so that the padding the printer adds does not matter.
        receipt.lastJob().forEach(line -> lines.add(line.trim()));
        // The order follows the template: the header, the cashier, the two pay methods (count
        // before amount, as in "#{笔数} #{金额}"), then 商品销售 from 应有现金. 隐藏 and 缺失 add no lines.
        assertEquals(List.of("交班单", "收银员:店长", "现金 2 30.00", "微信支付 1 20.00", "商品销售 30.00"), lines);
        assertEquals(0, TicketDao.getInstance().countBySentState(1));
        // SN3 reached the server as part of the handover.
        assertNotNull(server.getTicket(StandIn.ACCOUNT, "SN3"));
        JsonArray handovers = server.getHandovers(StandIn.ACCOUNT);
        assertEquals(1, handovers.size());
        JsonObject shift = handovers.get(0).getAsJsonObject();
        assertEquals(2001, shift.get("cashierUid").getAsLong());
        // compareTo ignores scale, so 50 and 50.00 are equal; equals would not treat them as
        // equal.
        assertEquals(0, new BigDecimal("50").compareTo(shift.get("saleAmount").getAsBigDecimal()));
        // Payments are keyed by pay method code; "1" is the code the two cash tickets were stored
        // with.
        assertEquals(0, new BigDecimal("30").compareTo(shift.getAsJsonObject("payments").get("1").getAsBigDecimal()));
        // The next shift begins with no figures.
        AppState.cashierData.updateCashierData();
        assertEquals(0, AppState.cashierData.getOddNum());
    }

    /** A cash recharge 充150送10 from the customer entry and a cash sale of 26.50, handed over. */
    @Test
    public void shiftRechargesShownHandedOverAndCleared() throws Exception {
        // Charge rule uid 36: pay 150 and get 10 as a gift, enabled, for customer category 0.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO chargerule (uid,name,requireAmount,giftAmount,giftType,chargeType,enable,customerCategoryUid) VALUES (36,'充150送10','150','10',0,1,1,0)");
        DiningCarMainActivity main = BuyShoppingCardTest.openForCustomer();
        ((ListView) main.findViewById(R.id.pass_product_list)).performItemClick(null, 0, 36);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.ok_btn).performClick();
        // The recharge is recorded asynchronously; the test waits until the cashier figures show a
        // charge amount.
        StandIn.waitFor(() -> AppState.cashierData.getChargeAmount().signum() > 0);
        storeTicket(1, "26.50", 1, "现金");
        HandoverActivity activity = openFromMainScreen();

        assertEquals("会员充值 150.00 0", rows(activity, R.id.business_actual_ls).get(2));
        // The 150.00 cash recharge plus the 26.50 cash sale gives 176.50.
        assertEquals("176.50", text(activity, R.id.cash_tv));
        assertEquals("150.00", text(activity, R.id.recharge_tv));
        assertEquals(List.of("现金 150.00 1"), rows(activity, R.id.recharge_ls));
        // The clock is moved a second on, so that the handover falls in a later second than the
        // recharge and the ticket.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.handover_btn).performClick();
        StandIn.waitFor(activity::isFinishing);

        JsonObject shift = server.getHandovers(StandIn.ACCOUNT).get(0).getAsJsonObject();
        // The server records 150 charged and the 10 gift separately. The recharge payments are
        // keyed by pay code "1", the method of the 150.
        assertEquals(0, new BigDecimal("150").compareTo(shift.get("chargeAmount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("10").compareTo(shift.get("giftAmount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("150").compareTo(shift.getAsJsonObject("rechargePayments").get("1").getAsBigDecimal()));
        // The next shift begins without it.
        assertEquals(0, AppState.cashierData.getChargeAmount().signum());
        assertTrue(AppState.cashierData.getRechargePayments().isEmpty());
    }

    @Test
    public void hungReceiptRefusesHandoverAndPrintChoiceIsKept() throws Exception {
        // One hung receipt of 8 is enough for the handover to be refused.
        HangReceipt receipt = new HangReceipt();
        receipt.setAmount(new BigDecimal("8"));
        AppState.hangReceipts.add(receipt);
        // The stored print choice is false, and handoverPrintOptional is true, so the checkbox
        // starts from the stored value.
        ConfigStore.setHandoverPrint(false);
        AppConfig.handoverPrintOptional = true;
        HandoverActivity activity = openFromMainScreen();

        android.widget.CheckBox checkbox = activity.findViewById(R.id.checkbox);
        assertFalse(checkbox.isChecked());
        checkbox.performClick();
        // Clicking the checkbox writes the new choice straight to ConfigStore, before any
        // handover.
        assertTrue(ConfigStore.getHandoverPrint());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.handover_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment warning = null;
        // Keeps the last fragment found and casts it, so the warning dialog is expected to be the
        // last fragment added.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            warning = (DialogFragment) fragment;
        }
        TextView message = warning.getDialog().findViewById(R.id.desc_tv);
        assertEquals(activity.getString(R.string.cannot_handover_when_hang_order_existed), message.getText().toString());
        // The cancel button is hidden: the warning can only be acknowledged.
        assertEquals(View.GONE, warning.getDialog().findViewById(R.id.cancel_btn).getVisibility());
        assertFalse(activity.isFinishing());
        // The refused handover sent nothing to the server, and the screen stays open.
        assertEquals(0, server.getHandovers(StandIn.ACCOUNT).size());
    }
}
