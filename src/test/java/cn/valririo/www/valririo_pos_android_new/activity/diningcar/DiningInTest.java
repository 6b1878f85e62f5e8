/*
 * Drives DiningCarMainActivity through a whole cycle: an out-order, then taking goods back in,
 * then settling the handover. After each step it checks what is left on the server and in the
 * local ticket and payment tables. Every tap goes through click, which runs pending main-looper
 * work, moves the clock on, taps, and runs the looper again. Background answers are awaited
 * through waitFor. orders() asks the server for today's orders on every call, so each poll sees
 * current data. Units, products and the ticket tag are written in SQL before the activity is
 * built, and a new activity, controller and server are set up for each test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ai.AiRecognizer;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.dining.adapter.DiningCarApi;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.diningCar.DiningCarOrder;
import cn.valririo.www.mo.diningCar.DiningCarOrderPages;
import cn.valririo.www.mo.diningCar.DiningCarOutOrder;
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import posserver.PosServer;
import scale.ElectronicScale;
import storage.PaymentDao;

/** The in-order and settlement (入库 / 交账) job on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DiningInTest {
    private PosServer server;
    private DiningCarMainActivity activity;
    /**
     * Kept beside activity so a test can drive the lifecycle itself, as the closing-screen test
     * does by destroying the activity while a settlement is still being answered.
     */
    private ActivityController<DiningCarMainActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Cleared before the screen exists, so this test's first tap cannot be taken as a repeat
        // of a tap made in an earlier test.
        StandIn.clearClickGuards();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (7,'kg'),(8,'个')");
        // 卤鸡腿 is weighed in kg (unit 7) and carries 30 in attribute2. 30 is the per-kg price the
        // receivable below is worked from, not its sellPrice of 12.5: 0.3 × 12.5 + 2 would not
        // give 11. 卤蛋 is counted in 个 (unit 8).
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,sellPrice,baseUnitUid,enable,attribute2,attribute3)"
                + " VALUES (11,1,'卤鸡腿','A1','12.5',7,1,'30','kg'),(12,1,'卤蛋','A2','2',8,1,null,'个')");
        // Tag 51 is the one the saved cash ticket must carry.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userTicketTag (uid,name,enable) VALUES (51,'餐车',1)");
        screen = Robolectric.buildActivity(DiningCarMainActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // isRecognizing is static, so it outlives the destroyed activity; resetting it keeps one
        // test's recognition state from reaching the next.
        DiningCarMainActivity.isRecognizing = false;
    }

    @Test
    public void anOutOrderIsWeighedBackAndSettled() throws Exception {
        // 出库: 0.5 kg of 卤鸡腿 and 2 卤蛋.
        ElectronicScale.setReading(new BigDecimal("0.500"), true);
        AiRecognizer.recognize(null, Collections.singletonList("A1"));
        click(R.id.join_btn);
        waitFor(() -> ((ListView) activity.findViewById(R.id.product_lv)).getCount() == 1);
        AiRecognizer.recognize(null, Collections.singletonList("A2"));
        // One tap of add_iv raises 卤蛋's count before it is joined.
        click(R.id.add_iv);
        click(R.id.join_btn);
        click(R.id.out_btn);
        // Out does not send at once; the order goes only after the confirm button of the
        // DiningWarningDialog is pressed.
        waitFor(() -> shown(DiningWarningDialog.class) != null);
        shown(DiningWarningDialog.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> orders().size() == 1);
        String created = orders().get(0).getCreateDateTime();
        // The online payment is booked at the order's own creation time under the same account.
        // That is the 5 that shows up later as the order's online total.
        server.addOnlinePayment(StandIn.ACCOUNT, created, new BigDecimal("5"));
        // Moves the clock past the order's creation time before the in-order module is opened. The
        // two times are compared as strings, so this relies on both having the same sortable
        // format.
        waitFor(() -> TimeUtil.now().compareTo(created) > 0);

        // 入库: the module loads the unsettled order, which is picked; 0.2 kg and 1 卤蛋 come back.
        ((LinearLayout) activity.findViewById(R.id.menu_ll)).getChildAt(1).performClick();
        waitFor(() -> shown(DiningOutOrderSelectDialog.class) != null);
        shown(DiningOutOrderSelectDialog.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        // Runs the work posted by the confirm so the chosen order's rows are bound before they are
        // read.
        idle();
        assertEquals("出库单：" + created, text(in(R.id.current_order_tv)));
        ListView rows = (ListView) in(R.id.product_lv);
        assertEquals(2, rows.getAdapter().getCount());

        // Rows are built straight from the adapter rather than laid out. Tapping item_ll on row 0
        // makes it the row the next join weighs back.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_ll).performClick();
        // The reading is set after the row is chosen and before join, because join takes the
        // scale's current reading. 0.500 taken out minus 0.200 back leaves 0.3 sold.
        ElectronicScale.setReading(new BigDecimal("0.200"), true);
        click(in(R.id.join_btn));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_ll).performClick();
        click(in(R.id.join_btn));
        // A fresh view of row 0 is built after the joins, so it shows the stored back quantity
        // with three decimals and the unit.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0.200kg", text(row.findViewById(R.id.in_qty_tv)));

        // 交账: 4.5 in cash on the keypad; receivable 0.3 × 30 + 1 × 2 = 11, received 5 + 4.5.
        click(in(R.id.out_btn));
        waitFor(() -> shown(DiningHandoverDialog.class) != null);
        // Keys 4, point and 5 type 4.5 in cash, and confirm submits the handover.
        for (int key : new int[]{R.id.dining_key_4, R.id.dining_key_point, R.id.dining_key_5, R.id.confirm_btn}) {
            shown(DiningHandoverDialog.class).getDialog().findViewById(key).performClick();
        }
        // The settlement has been recorded once the server's order has its total receipts set.
        waitFor(() -> orders().get(0).getTotalReceipts() != null);
        DiningCarOrder settled = orders().get(0);
        assertEquals(0, new BigDecimal("11").compareTo(settled.getTotalReceivable()));
        assertEquals(0, new BigDecimal("4.5").compareTo(settled.getCashTotalAmount()));
        assertEquals(0, new BigDecimal("5").compareTo(settled.getOnlinePaymentTotalAmount()));
        assertEquals(0, new BigDecimal("9.5").compareTo(settled.getTotalReceipts()));
        // gap = receivable − received = 11 − (4.5 + 5) = 1.5.
        assertEquals(0, new BigDecimal("1.5").compareTo(settled.getGap()));
        // Sold quantity of 卤鸡腿 is 0.5 taken − 0.2 returned = 0.3; one 卤蛋 came back.
        assertEquals(0, new BigDecimal("0.3").compareTo(settled.getItems().get(0).getSellQuantity()));
        assertEquals(0, BigDecimal.ONE.compareTo(settled.getItems().get(1).getBackQuantity()));

        // The cash is kept as a local ticket of one no-code product, tagged 餐车.
        waitFor(() -> text(in(R.id.current_order_tv)).equals("暂无出库商品"));
        // The check waits until the module shows its empty text again. Only the cash part, 4.5,
        // becomes the local ticket; the online 5 is not in its total.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        SdkTicket ticket = tickets.get(0).getSdkTicket();
        assertEquals(0, new BigDecimal("4.5").compareTo(ticket.getTotalAmount()));
        assertEquals("无码商品", ticket.getSdkTicketItems().get(0).getName());
        assertEquals(Collections.singletonList(51L), ticket.getUserTicketTagUids());
        SdkTicketPayment cash = PaymentDao.getInstance().queryPayments(ticket.getSn()).get(0);
        assertEquals("现金", cash.getPayMethod());
    }

    @Test
    public void settlingIsRefusedWhileARowIsNotWeighedBack() throws Exception {
        // No row is weighed back here, so out is refused before any handover dialog is shown.
        openOrderOfTwoEggs();
        click(in(R.id.out_btn));
        assertEquals("未输填写入库量：卤蛋", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shown(DiningHandoverDialog.class));
    }

    @Test
    public void aSettlementAnsweredAfterTheScreenClosedKeepsItsCashTicket() throws Exception {
        openOrderOfTwoEggs();
        idle();
        ListView rows = (ListView) in(R.id.product_lv);
        // Choosing the only row and joining it gives that row an in quantity. The previous test
        // shows this is needed before out opens the handover.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_ll).performClick();
        click(in(R.id.join_btn));
        click(in(R.id.out_btn));
        waitFor(() -> shown(DiningHandoverDialog.class) != null);
        // 2 in cash is typed and confirmed.
        for (int key : new int[]{R.id.dining_key_2, R.id.confirm_btn}) {
            shown(DiningHandoverDialog.class).getDialog().findViewById(key).performClick();
        }

        // The screen closes before the settlement's answers arrive.
        screen.pause().stop().destroy();
        // The keys are pressed without running the looper, so work the confirm posts has not run
        // when the activity is torn down. The ticket and the server's cash total of 2 must appear
        // anyway.
        waitFor(() -> TicketDao.getInstance().queryTickets(null, null).size() == 1);
        assertEquals(0, new BigDecimal("2").compareTo(orders().get(0).getCashTotalAmount()));
        assertEquals("无码商品", TicketDao.getInstance().queryTickets(null, null).get(0).getSdkTicket().getSdkTicketItems().get(0).getName());
    }

    /** An out-order of two 卤蛋 sent to the stand-in, then opened on the in-order screen. */
    private void openOrderOfTwoEggs() throws Exception {
        DiningCarOutOrderItem item = new DiningCarOutOrderItem(12L, "A2", "卤蛋", new BigDecimal("2"), BigDecimal.ONE, 8L, "", "", "个");
        AtomicReference<ApiRespondData<?>> sent = new AtomicReference<>();
        // Created at today's midnight, so it falls inside the 00:00:00 to 24:00:00 window that
        // today's order queries use.
        DiningCarApi.INSTANCE.addDiningCarOutOrder(new DiningCarOutOrder(1001, 1L, "", "N1", "", TimeUtil.getDateStr() + " 00:00:00",
                Collections.singletonList(item)), new DiningOutTest.Reply(sent));
        // Waits for the server's answer, success or error, before the module is opened to load the
        // order.
        waitFor(() -> sent.get() != null);
        ((LinearLayout) activity.findViewById(R.id.menu_ll)).getChildAt(1).performClick();
        waitFor(() -> shown(DiningOutOrderSelectDialog.class) != null);
        shown(DiningOutOrderSelectDialog.class).getDialog().findViewById(R.id.confirm_btn).performClick();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Runs the looper before the tap so earlier work has settled. Moves the clock one second so
     * the click guard does not read back-to-back taps as a double tap. Runs the looper again
     * afterwards for whatever the tap posted.
     */
    private static void click(View view) {
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until done (at most 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        StandIn.waitFor(() -> {
            // Each poll moves the clock 100 ms, so work scheduled for a later time can come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
        // The condition is checked once more, so a wait that ends without it fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private DiningInFragment inFragment() {
        // Searches only the activity's top-level fragments. It returns null when the in-order
        // module is not among them, and in() then fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiningInFragment) return (DiningInFragment) f;
        }
        return null;
    }

    private View in(int id) {
        return inFragment().requireView().findViewById(id);
    }

    private DialogFragment shown(Class<?> type) {
        // Dialogs live in the module fragments' child managers, so each top-level fragment's
        // children are searched. A dialog that exists but is not showing yields null, which the
        // waits rely on.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    private List<DiningCarOrder> orders() {
        AtomicReference<ApiRespondData<?>> reply = new AtomicReference<>();
        String today = TimeUtil.getDateStr();
        // An end of 24:00:00 takes in the whole day.
        DiningCarApi.INSTANCE.queryDiningCarOrderPage(today + " 00:00:00", today + " 24:00:00", new DiningOutTest.Reply(reply));
        try {
            // The wait throws the checked InterruptedException, but orders() is called inside
            // BooleanSupplier lambdas, so the exception is rethrown unchecked.
            StandIn.waitFor(() -> reply.get() != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        List<DiningCarOrder> orders = ((DiningCarOrderPages) reply.get().getResult()).getDiningCarOrders();
        // A day without orders gives a null list. Returning an empty list lets orders().size() be
        // polled before the first order exists.
        return orders == null ? Collections.emptyList() : orders;
    }
}
