/*
 * Covers HistoryOrderActivityNew. Each test saves tickets through TicketDao, prepares invoice
 * state or message records on the PosServer from StandIn.start, picks a row in ticket_lv, and
 * reads back the toast, the stored ticket, its payments and the server's copy. The tip tests hold
 * each ticket both locally and as a server record, because a tip changes both. The last tests
 * cover the password check in CertificateSelectActivity and the main menu entries that open both
 * screens. A new server is started before every test and stopped after it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.util.List;

import app.db.TicketDao;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.fjInvoice.CertificateSelectActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import config.ConfigStore;
import invoice.MyrInvoiceService;
import invoice.RefundService;
import posserver.PosServer;
import ram.AppState;
import storage.PaymentDao;
import table.TableStatusDao;

/** The history screen's invoice actions, tips and table-group resync; the Fiji certificate. */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderTest {
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves a ticket with the given uid, sn and total, and uses the total as its taken money too.
     * The seconds digit is uid mod 10, so uids 202 and 203 get seconds 2 and 3.
     */
    private static Ticket ticket(long uid, String sn, String total) {
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setUid(uid);
        sdkTicket.setSn(sn);
        sdkTicket.setDatetime("2026-12-15 12:00:0" + (uid % 10));
        sdkTicket.setTotalAmount(new BigDecimal(total));
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        ticket.setTakeMoney(new BigDecimal(total));
        TicketDao.getInstance().save(ticket);
        return ticket;
    }

    /**
     * Builds the activity and clicks a row through the ListView shadow, which calls the item click
     * listener the way a real tap would.
     */
    private static HistoryOrderActivityNew openAndPick(int position) {
        HistoryOrderActivityNew activity = Robolectric.buildActivity(HistoryOrderActivityNew.class).setup().get();
        ListView list = activity.findViewById(R.id.ticket_lv);
        shadowOf(list).performItemClick(position);
        return activity;
    }

    /**
     * Clears the toast record first so that waitFor returns only on a toast raised by this click;
     * the result can arrive later, so it polls.
     */
    private static String clickAndToast(Activity activity, int button) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Adds a tip to the picked ticket: the amount typed on the tip pop's keypad, then OK. */
    private static String tip(HistoryOrderActivityNew activity, String amount) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.gratuity_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole amount is pressed as a single key, so only one-key amounts such as 5 or 3
        // work; 确定 then confirms.
        for (String key : new String[]{amount, "确定"}) {
            // Only touchable Buttons inside keyboard_fl are matched by their label, and the first
            // match is clicked.
            for (View v : activity.findViewById(R.id.keyboard_fl).getTouchables()) {
                if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
                    v.performClick();
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void voidSucceedsOnceThenFails() throws Exception {
        ticket(101, "TW101", "30.00");
        // The invoice is issued before the screen opens, so the first void succeeds and the second
        // click gets a different message naming the same sn.
        RefundService.issueInvoice("TW101");
        HistoryOrderActivityNew activity = openAndPick(0);

        assertEquals("作廢成功：TW101", clickAndToast(activity, R.id.void_btn));
        assertEquals("發票已作廢：TW101", clickAndToast(activity, R.id.void_btn));
    }

    @Test
    public void malaysianCancelOnceThenFails() throws Exception {
        ticket(102, "MY102", "30.00");
        // Submitting first makes MY102 cancellable once; the repeated click reports the document
        // as already cancelled.
        MyrInvoiceService.submit("MY102");
        HistoryOrderActivityNew activity = openAndPick(0);

        assertEquals("Tax refund successful!", clickAndToast(activity, R.id.tax_cancel_btn));
        assertEquals("Document is Cancelled: MY102", clickAndToast(activity, R.id.tax_cancel_btn));
    }

    @Test
    public void tipFoldsIntoTheOnlyPayment() throws Exception {
        ticket(201, "T201", "50.00");
        SdkTicketPayment card = new SdkTicketPayment();
        card.setPayMethodCode(2);
        card.setPayMethod("银行卡");
        card.setAmount(new BigDecimal("50.00"));
        // The card payment is the ticket's only payment, so the tip is added to it: 50.00 + 5 =
        // 55.00.
        PaymentDao.getInstance().insertPayment(card, "T201");
        JsonObject held = new JsonObject();
        held.addProperty("uid", 201);
        held.addProperty("sn", "T201");
        held.addProperty("totalAmount", "50.00");
        // The server needs its own copy of T201, because the tip also updates the totalAmount held
        // there.
        server.addMessageRecord(StandIn.ACCOUNT, "ticket", held);
        HistoryOrderActivityNew activity = openAndPick(0);
        assertEquals(activity.getString(R.string.gratuity_add_success), tip(activity, "5"));
        Ticket stored = TicketDao.getInstance().queryTickets("uid=?", new String[]{"201"}).get(0);
        assertEquals(new BigDecimal("55.00"), stored.getSdkTicket().getTotalAmount());
        assertEquals(new BigDecimal("55.00"), stored.getTakeMoney());
        assertEquals(new BigDecimal("55.00"), PaymentDao.getInstance().queryPayments("T201").get(0).getAmount());
        assertEquals(new BigDecimal("55.00"), server.ticket(StandIn.ACCOUNT, "T201").get("totalAmount").getAsBigDecimal());
        // The tip itself, 5, is also kept separately in AppState's gratuityPayments.
        assertEquals(new BigDecimal("5"), AppState.instance.gratuityPayments.get(0).getAmount());
    }

    @Test
    public void tipWithoutCashAddsACashRowAndUnknownTicketIsRefused() throws Exception {
        ticket(202, "T202", "50.00");
        // Two non-cash payments of 25.00 each make up the 50.00 total, and neither is named 现金.
        for (String method : new String[]{"银行卡", "微信"}) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setPayMethodCode(2);
            payment.setPayMethod(method);
            payment.setAmount(new BigDecimal("25.00"));
            PaymentDao.getInstance().insertPayment(payment, "T202");
        }
        JsonObject held = new JsonObject();
        held.addProperty("uid", 202);
        held.addProperty("sn", "T202");
        held.addProperty("totalAmount", "50.00");
        server.addMessageRecord(StandIn.ACCOUNT, "ticket", held);
        // T203 is saved locally but is not given to the server.
        ticket(203, "T203", "10.00");
        // The later ticket, 203, is listed at position 0, so position 1 is T202.
        HistoryOrderActivityNew activity = openAndPick(1);
        tip(activity, "3");
        List<SdkTicketPayment> payments = PaymentDao.getInstance().queryPayments("T202");
        // With several payments and none of them cash, the tip becomes a new 现金 row of 3 placed
        // after the two original rows.
        assertEquals(3, payments.size());
        assertEquals("现金", payments.get(2).getPayMethod());
        assertEquals(new BigDecimal("3"), payments.get(2).getAmount());

        shadowOf((ListView) activity.findViewById(R.id.ticket_lv)).performItemClick(0);
        assertEquals("单据不存在：203", tip(activity, "3"));
        // The refused tip leaves T203's local total at 10.00.
        assertEquals(new BigDecimal("10.00"),
                TicketDao.getInstance().queryTickets("uid=?", new String[]{"203"}).get(0).getSdkTicket().getTotalAmount());
    }

    /**
     * Writes an empty PKCS12 keystore, with no entries, to a temp file protected by the given
     * password.
     */
    private static File certificate(String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        File file = File.createTempFile("vsdc", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password.toCharArray());
        }
        return file;
    }

    @Test
    public void vsdcRefundStoresItsJournal() throws Exception {
        // The certificate path, password and PAC are stored in ConfigStore before the invoice is
        // issued.
        ConfigStore.setCertPath(certificate("secret").getPath());
        ConfigStore.setCertPassword("secret");
        ConfigStore.setCertPac("PAC1");
        ticket(301, "FJ301", "20.00");
        VSDCApiProxy.issueInvoice("FJ301", new BigDecimal("20.00"));
        HistoryOrderActivityNew activity = openAndPick(0);

        assertEquals("Tax refund successful!", clickAndToast(activity, R.id.tax_refund_btn));
        Ticket stored = TicketDao.getInstance().queryTickets("uid=?", new String[]{"301"}).get(0);
        // The stored journal begins with a refund line carrying the negated total, -20.00.
        assertTrue(stored.getTicketExtPrintInfo().getJournal().startsWith("REFUND FJ301 -20.00"));
        // A second refund of the same ticket fails.
        assertEquals("Tax refund fail!", clickAndToast(activity, R.id.tax_refund_btn));
    }

    @Test
    public void tableGroupResyncStoresTheMissingTickets() throws Exception {
        // Server tickets 501 and 502 share table group 900 through TableStatus rows with uids 11
        // and 12, each being the ticket uid minus 490. Each ticket carries one cash payment of
        // 12.00.
        for (long uid : new long[]{501, 502}) {
            JsonObject held = new JsonObject();
            held.addProperty("uid", uid);
            held.addProperty("sn", "G" + uid);
            held.addProperty("totalAmount", "12.00");
            held.addProperty("hangOrderTempUids", String.valueOf(uid - 490));
            JsonArray payments = new JsonArray();
            JsonObject cash = new JsonObject();
            cash.addProperty("payMethodCode", 1);
            cash.addProperty("payMethod", "现金");
            cash.addProperty("amount", "12.00");
            payments.add(cash);
            held.add("payments", payments);
            server.addMessageRecord(StandIn.ACCOUNT, "ticket", held);
            TableStatus status = new TableStatus();
            status.setUid(uid - 490);
            status.setGroupUid(900);
            status.setTicketUid(uid);
            TableStatusDao.getInstance().insert(status);
        }
        // Only 501 is stored locally, so opening the screen must fetch 502; 501's temp uid is set
        // to 11 to match its table status.
        Ticket local = ticket(501, "G501", "12.00");
        local.setHangOrderTempUids("11");
        TicketDao.getInstance().update(local);

        HistoryOrderActivityNew activity = Robolectric.buildActivity(HistoryOrderActivityNew.class).setup().get();
        ListView list = activity.findViewById(R.id.ticket_lv);
        // The resync finishes after setup, so the test polls until the list holds both tickets.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        List<Ticket> group = TicketDao.getInstance().queryTickets("ticketGroupUid=?", new String[]{"900"});
        assertEquals(2, group.size());
        // The fetched 502 keeps hangOrderTempUids 12 from its server record, and its single
        // payment is stored under sn G502.
        assertEquals("12", TicketDao.getInstance().queryTickets("uid=?", new String[]{"502"}).get(0).getHangOrderTempUids());
        assertEquals(1, PaymentDao.getInstance().queryPayments("G502").size());
    }

    @Test
    public void certificateWithAWrongPasswordIsRefused() throws Exception {
        String path = certificate("secret").getPath();
        CertificateSelectActivity activity = Robolectric.buildActivity(CertificateSelectActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.path_et)).setText(path);
        ((EditText) activity.findViewById(R.id.password_et)).setText("wrong");
        ((EditText) activity.findViewById(R.id.pac_et)).setText("PAC1");
        // The wrong password is refused: no path is saved and the screen stays open.
        activity.findViewById(R.id.confirm_btn).performClick();
        assertNull(ConfigStore.getCertPath());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.password_et)).setText("secret");
        // With the right password the path is saved and the screen returns RESULT_OK.
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(path, ConfigStore.getCertPath());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void mainScreenOpensHistoryAndCertificate() {
        DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        // Menu entries are found by their string resource id, which is set as the view's tag.
        main.findViewById(R.id.menu_ll).findViewWithTag(R.string.menu_history).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // certificate screen.
        assertEquals(HistoryOrderActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.menu_ll).findViewWithTag(R.string.menu_fj_certificate).performClick();
        assertEquals(CertificateSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
