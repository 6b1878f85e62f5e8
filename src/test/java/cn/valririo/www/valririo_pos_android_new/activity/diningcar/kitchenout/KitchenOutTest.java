/*
 * Drives the dining-car main screen under Robolectric through its kitchen modules. Each test
 * starts from one seeded product (uid 11, barcode A1, base unit kg) and the PosServer returned by
 * StandIn.start(). It opens a module by its menu label, puts a settled reading and a recognised
 * barcode on the scale, then taps. It then checks the stock, orders and logs the server holds and
 * the local produce records. The helpers share one pattern: tap() idles the main looper and moves
 * the clock past the click guard, layout() makes RecyclerView rows exist, and fragment() and
 * dialog() find the visible module and the dialogs it hosts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ai.AiRecognizer;
import app.db.DatabaseHelper;
import app.db.DiningCarKitchenItemTable;
import app.dining.adapter.DiningCarConfig;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.mo.diningCar.ProduceOrderItem;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout2.KitchenOut2Fragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;
import scale.ElectronicScale;

/** Kitchen out (前厅出品), discards, the kitchen stock check and tare items on the main screen; the produce records' cancel. */
@RunWith(RobolectricTestRunner.class)
public class KitchenOutTest {
    /**
     * Equals the product uid inserted in setUp, so stock and log checks on the server address the
     * same product that barcode A1 resolves to.
     */
    private static final long CHICKEN = 11;
    private PosServer server;
    private ActivityController<DiningCarMainActivity> controller;
    private DiningCarMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so whatever the screen requests while starting
        // finds the server up; it is stopped in tearDown.
        server = StandIn.start();
        // Unit 7 becomes the base unit of product 11 below, so its weights read in kg.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (7,'kg'),(8,'个')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,sellPrice,baseUnitUid,enable,attribute2,attribute3)"
                + " VALUES (11,1,'卤鸡腿','A1','12.5',7,1,'30','kg')");
        // setup() runs the activity through create, start and resume, so the menu and the default
        // module exist before any test clicks.
        controller = Robolectric.buildActivity(DiningCarMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both flags are static on the activity and outlive it, so they are cleared here before
        // the next test builds a fresh activity.
        DiningCarMainActivity.isRecognizing = false;
        DiningCarMainActivity.isProcessing = false;
    }

    @Test
    public void produceWithAProducerRaisesTheStockAndKeepsALocalRecord() throws Exception {
        DiningCarConfig.INSTANCE.setDiningRequiredProducer(true);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producer (uid,name,number,enable) VALUES (501,'王师傅','01',1),(502,'李师傅','02',1)");
        server.setStock(StandIn.ACCOUNT, CHICKEN, new BigDecimal("2"));
        open(R.string.menu_kitchen_out);
        weigh("0.5");
        click(R.id.ok_btn);

        // With a producer required, the ok tap opens the producer selector, which is hosted among
        // the kitchen module's child fragments where dialog() looks.
        Dialog selector = dialog(PopProducerSelector.class).getDialog();
        RecyclerView producers = selector.findViewById(R.id.producer_rv);
        layout(producers);
        // Rows show name and number joined by a space; the first row is producer 501.
        assertEquals("王师傅 01", ((TextView) producers.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // Row 1 is producer 502, and the sent-order assertion below checks that this pick was sent
        // rather than the first row.
        producers.getChildAt(1).performClick();
        selector.findViewById(R.id.confirm_btn).performClick();
        // Waits for the local record to appear, which the test treats as the end of the produce
        // request.
        StandIn.waitFor(() -> !DiningCarKitchenItemTable.INSTANCE.queryItems(null, null).isEmpty());

        // Produce adds the weighed quantity: 2 + 0.5 = 2.5. compareTo is used so that values such
        // as 2.50 and 2.5, which differ only in scale, still match.
        assertEquals(0, new BigDecimal("2.5").compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));
        JsonObject order = server.getProduceOrders(StandIn.ACCOUNT).get(0);
        JsonObject sent = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(502, sent.getAsJsonArray("producers").get(0).getAsJsonObject().get("uid").getAsLong());
        List<ProduceOrderItem> local = DiningCarKitchenItemTable.INSTANCE.queryItems(null, null);
        assertEquals(1, local.size());
        assertEquals("卤鸡腿", local.get(0).getProductName());
        assertEquals(0, new BigDecimal("0.5").compareTo(local.get(0).getQuantity()));
        // The local record keeps the uid the server gave the order.
        assertEquals(order.get("uid").getAsLong(), local.get(0).getOrderUid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.produce_success_fl).getVisibility());
        assertEquals("入库成功", text(activity.findViewById(R.id.produce_success_msg_tv)));
    }

    @Test
    public void produceIsRefusedWhenAProducerIsRequiredAndNoneExist() throws Exception {
        DiningCarConfig.INSTANCE.setDiningRequiredProducer(true);
        open(R.string.menu_kitchen_out);
        weigh("0.5");
        click(R.id.ok_btn);
        // With no producer rows, the tap stops at this toast and nothing reaches the server.
        assertEquals("请先添加生产者", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getProduceOrders(StandIn.ACCOUNT).isEmpty());
    }

    @Test
    public void discardLowersTheStockNeverBelowZeroAndReasonsReloadOnRefresh() throws Exception {
        server.setStock(StandIn.ACCOUNT, CHICKEN, new BigDecimal("2"));
        open(R.string.menu_kitchen_discard);
        // Built-in reasons are listed before any sync. Row 2 is the one labelled 报损, and both
        // discards below use it.
        RecyclerView reasons = activity.findViewById(R.id.discard_rv);
        layout(reasons);
        assertEquals("报损", text(reasons.getChildAt(2).findViewById(R.id.name_tv)));

        weigh("0.5");
        tap(reasons.getChildAt(2));
        StandIn.waitFor(() -> !DiningCarMainActivity.isProcessing);
        // Discard subtracts the weight: 2 − 0.5 = 1.5. The same tap leaves both a leftover log and
        // a stock taking on the server.
        assertEquals(0, new BigDecimal("1.5").compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));
        JsonObject log = server.getLeftoverLogs(StandIn.ACCOUNT).get(0).getAsJsonArray("logItems").get(0).getAsJsonObject();
        assertEquals(3, log.get("operateType").getAsInt());
        assertEquals(15, server.getStockTakings(StandIn.ACCOUNT).get(0).get("stockTakingType").getAsInt());

        weigh("2");
        tap(reasons.getChildAt(2));
        StandIn.waitFor(() -> !DiningCarMainActivity.isProcessing);
        // The second discard takes 2 from the 1.5 left and stops at 0 instead of −0.5.
        assertEquals(0, BigDecimal.ZERO.compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));

        // A reason a sync brings replaces the built-in ones on the open module.
        server.putSyncRows(StandIn.ACCOUNT, "SyncDiscardReason", JsonParser.parseString("[{uid:901,detail:'掉地上',enable:1}]").getAsJsonArray());
        // The sync runs in SystemService. The open module's list is polled until it holds only the
        // synced reason, and then the service is destroyed.
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create();
        service.get().startSync();
        StandIn.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.discard_rv)).getAdapter().getItemCount() == 1);
        service.destroy();
        // Looked up again after the sync so the checks use the list the activity holds now, then
        // laid out so that row 0 exists.
        reasons = activity.findViewById(R.id.discard_rv);
        layout(reasons);
        assertEquals(1, reasons.getAdapter().getItemCount());
        assertEquals("掉地上", text(reasons.getChildAt(0).findViewById(R.id.name_tv)));
    }

    @Test
    public void discardOfAProductWithNoStockLeavesItAtZeroAndTheModeSurvivesRecreation() throws Exception {
        open(R.string.menu_kitchen_discard);
        RecyclerView reasons = activity.findViewById(R.id.discard_rv);
        layout(reasons);
        weigh("0.5");
        tap(reasons.getChildAt(2));
        StandIn.waitFor(() -> !DiningCarMainActivity.isProcessing);
        // No stock was set, so discarding 0.5 leaves the product at 0 rather than a negative
        // amount.
        assertEquals(0, BigDecimal.ZERO.compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));

        // recreate() rebuilds the activity. The check passes only if some restored
        // KitchenOutFragment still shows check_mode_ll.
        controller.recreate();
        idle();
        boolean discardShown = false;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // instanceof is tested first, so requireView() runs only on kitchen fragments; a
            // fragment without a view would make it throw.
            discardShown |= f instanceof KitchenOutFragment && f.requireView().findViewById(R.id.check_mode_ll).getVisibility() == View.VISIBLE;
        }
        assertTrue(discardShown);
    }

    @Test
    public void producerPickerShowsItsPreselectionChecked() {
        open(R.string.menu_kitchen_out);
        ArrayList<SelectValue> options = new ArrayList<>(Arrays.asList(new SelectValue("王师傅 01", 501), new SelectValue("李师傅 02", 502)));
        // The second option is passed as the preselection, so only row 1 shows its choose mark.
        // showFrom hosts the picker under the kitchen module so that dialog() finds it.
        PopProducerSelector.Companion.newInstance(options, new ArrayList<>(options.subList(1, 2)), false).showFrom(fragment(KitchenOutFragment.class));
        idle();
        RecyclerView producers = dialog(PopProducerSelector.class).getDialog().findViewById(R.id.producer_rv);
        layout(producers);
        assertEquals(View.GONE, producers.getChildAt(0).findViewById(R.id.choose_iv).getVisibility());
        assertEquals(View.VISIBLE, producers.getChildAt(1).findViewById(R.id.choose_iv).getVisibility());
    }

    @Test
    public void aRetriedRecordCancelTakesTheStockOffOnce() throws Exception {
        // Stock is 5 and the record holds 2 kg. A cancel applied once leaves 3, and the loop
        // checks for 3 after each of two tries.
        server.setStock(StandIn.ACCOUNT, CHICKEN, new BigDecimal("5"));
        // A record whose order the server does not know, so its cancel is refused.
        DiningCarKitchenItemTable.INSTANCE.insert(new ProduceOrderItem(1001, 901, 900, null, CHICKEN, "A1", "卤鸡腿",
                new BigDecimal("2"), 7L, "kg", TimeUtil.now(), "", 0, null));
        KitchenOutRecordActivity records = Robolectric.buildActivity(KitchenOutRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.record_lv);
        // Toast count before the loop. Try i waits for exactly i more toasts, so each cancel's
        // outcome is awaited separately.
        int shown = ShadowToast.shownToastCount();
        for (int i = 1; i <= 2; i++) {
            // Copied into an effectively final local so the lambda below can read it.
            int toasts = shown + i;
            // getView rebuilds row 0 from the adapter on each try, and the tap on its state label
            // brings up the confirm warning.
            tap(list.getAdapter().getView(0, null, list).findViewById(R.id.state_tv));
            for (Fragment f : records.getSupportFragmentManager().getFragments()) {
                // Confirms the warning dialog that the state tap opened.
                if (f instanceof WarningDialogFragment) ((DialogFragment) f).getDialog().findViewById(R.id.confirm_btn).performClick();
            }
            StandIn.waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(0, new BigDecimal("3").compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));
        }
        // The record's state is still 0 after both refused cancels.
        assertEquals(0, DiningCarKitchenItemTable.INSTANCE.queryItems(null, null).get(0).getState());
    }

    @Test
    public void stockCheckSetsTheWeighedStock() throws Exception {
        server.setStock(StandIn.ACCOUNT, CHICKEN, new BigDecimal("5"));
        open(R.string.menu_kitchen_check);
        // In check mode the ok button reads 盘点, and the weighed amount replaces the stock: 5
        // becomes 1.2, not 5 minus 1.2.
        assertEquals("盘点", text(activity.findViewById(R.id.ok_btn)));
        weigh("1.2");
        click(R.id.ok_btn);
        StandIn.waitFor(() -> !DiningCarMainActivity.isProcessing);
        assertEquals(0, new BigDecimal("1.2").compareTo(server.getStock(StandIn.ACCOUNT, CHICKEN)));
        assertEquals("盘点成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tareItemIsAddedChosenAndDeleted() throws Exception {
        // Tare items are shown only with this flag on.
        DiningCarConfig.INSTANCE.setShowPeelingItem(true);
        open(R.string.menu_kitchen_out);
        RecyclerView tares = activity.findViewById(R.id.peeling_item_rv);
        layout(tares);
        // Before any tare is saved the list holds one row, and tapping it opens the weight input.
        assertEquals(1, tares.getAdapter().getItemCount());
        tares.getChildAt(0).performClick();
        idle();

        Dialog input = dialog(PopWeightInput.class).getDialog();
        assertEquals("0", text(input.findViewById(R.id.input_weight_et)));
        ((EditText) input.findViewById(R.id.input_name_et)).setText("餐盒");
        ((EditText) input.findViewById(R.id.input_weight_et)).setText(".");
        // A lone "." is refused with a toast, and the dialog stays open for the next value.
        input.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输出重量", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_weight_et)).setText("0.05");
        input.findViewById(R.id.ok_btn).performClick();
        idle();
        layout(tares);
        // Saving puts the new tare at row 0 and stores it in the config JSON.
        assertEquals(2, tares.getAdapter().getItemCount());
        assertEquals("餐盒", text(tares.getChildAt(0).findViewById(R.id.pelling_tv)));
        assertTrue(DiningCarConfig.INSTANCE.getPeelingWeightJson().contains("餐盒"));

        // Choosing the tare deducts it: a 0.5 reading less 0.05 shows 0.450kg, with three
        // decimals.
        tares.getChildAt(0).performClick();
        idle();
        assertEquals("已扣除皮重：0.050kg", text(view(R.id.peel_weight_tv)));
        weigh("0.5");
        assertEquals("0.450kg", text(view(R.id.weight_tv)));

        layout(tares);
        // A long press asks for deletion through a warning. After confirming, the list is back to
        // one row, the stored JSON is empty and the tare line is hidden.
        tares.getChildAt(0).performLongClick();
        idle();
        dialog(WarningDialogFragment.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        layout(tares);
        assertEquals(1, tares.getAdapter().getItemCount());
        assertEquals("", DiningCarConfig.INSTANCE.getPeelingWeightJson());
        assertEquals(View.GONE, view(R.id.peel_weight_tv).getVisibility());
    }

    @Test
    public void kitchenOut2ShowsTwoCameras() {
        open(R.string.menu_kitchen_out2);
        KitchenOut2Fragment fragment = (KitchenOut2Fragment) fragment(KitchenOut2Fragment.class);
        // isShown also requires every ancestor to be visible, so both cameras must be on screen
        // together.
        assertTrue(fragment.binding.cameraView2.isShown() && fragment.binding.cameraView3.isShown());
        tap(fragment.binding.okBtn);
    }

    /**
     * Clicks every menu child whose text equals the title string, then idles so the module's
     * fragment transaction is committed. Every menu child must be a TextView, or text() throws
     * ClassCastException.
     */
    private void open(int title) {
        LinearLayout menu = activity.findViewById(R.id.menu_ll);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (text(menu.getChildAt(i)).equals(activity.getString(title))) {
                menu.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The scale reads kg (settled) with the chicken leg recognised on it. */
    private void weigh(String kg) {
        ElectronicScale.setReading(new BigDecimal(kg), true);
        // Reports barcode A1 (product 11 from setUp) as recognised, and the idle lets the screen
        // act on it.
        AiRecognizer.recognize(null, Collections.singletonList("A1"));
        idle();
    }

    private void click(int id) {
        tap(activity.findViewById(id));
    }

    /** A tap past the double-tap guard, whose last tap is kept from test to test. */
    private static void tap(View view) {
        // Idles first so earlier posts run before the clock moves.
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Calls the guard one second before the real click, so performClick lands one second after
        // the guard's latest check, whatever an earlier test left stored.
        ClickUtil.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // An exact 1200×600 measure and layout make the RecyclerView bind its rows; without it,
        // getChildAt has no children to return.
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 600);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A view of the kitchen module shown (the out-order module's card has the same ids). */
    private View view(int id) {
        // Limiting the search to KitchenOutFragment reads its copy of the shared ids rather than
        // the out-order card's.
        return fragment(KitchenOutFragment.class).requireView().findViewById(id);
    }

    private Fragment fragment(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only visible instances count, so a hidden module of the same type is skipped;
            // returns null when none is shown.
            if (type.isInstance(f) && f.isVisible()) return f;
        }
        return null;
    }

    private DialogFragment dialog(Class<?> type) {
        // Searches only the visible KitchenOutFragment's child dialogs and returns the first of
        // the given type, or null.
        for (Fragment f : fragment(KitchenOutFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (DialogFragment) f;
        }
        return null;
    }
}
