/*
 * Seeds produce records in the local DiningCarKitchenItemTable, and orders, stock and settlements
 * on the server through DiningCarApi. It then opens the record, expiry and main screens and checks
 * what they list, change and print. Server calls go through call(), which blocks on a callback
 * until either answer arrives. Date pickers are set through pick(). Each test first moves the
 * clock on by a growing number of hours, then starts the server. The daily-close tests build a new
 * DiningCarMainActivity and open its close dialog from the menu.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.db.DatabaseHelper;
import app.db.DiningCarKitchenItemTable;
import app.dining.adapter.DiningCarApi;
import callback.ApiCallback;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.diningCar.DiningCarHandover;
import cn.valririo.www.mo.diningCar.DiningCarOutOrder;
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem;
import cn.valririo.www.mo.diningCar.ProduceOrder;
import cn.valririo.www.mo.diningCar.ProduceOrderItem;
import cn.valririo.www.mo.diningCar.ProductionPreparationInterval;
import cn.valririo.www.mo.diningCar.ProductionPreparationItem;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout.KitchenOutRecordActivity;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout.TasteDetailActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.PageNumLayout;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import posserver.PosServer;
import printer.PrinterDevice;

/** Produce records, the expiry list, the big image and the daily close (日结), on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiningRecordsTest {
    /** Each test starts an hour later than the one before, so no tap reads as a double tap of an earlier test's. */
    private static int run;
    private PosServer server;
    /**
     * Read when the test object is built, which happens before setUp moves the clock.
     */
    private final String today = TimeUtil.getDateStr();

    @Before
    public void setUp() throws Exception {
        // ++run grows with each test: the first moves the clock one hour, the second two hours
        // more, the third three more.
        ShadowSystemClock.advanceBy(Duration.ofHours(++run));
        server = StandIn.start();
        // Unit 9, 份, is used by the second out-order in the daily-close tests.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (7,'kg'),(8,'个'),(9,'份')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,sellPrice,baseUnitUid,enable)"
                + " VALUES (11,1,'卤鸡腿','A1','30',7,1),(13,1,'包子','B1','3',8,1)");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordsArePagedSearchedFilteredByDateAndShownBig() throws Exception {
        String yesterday = TimeUtil.dateOffset(-1).substring(0, 10);
        // Nineteen records for today at 08:00 through 08:18, the first two of them 卤鸡腿, plus one
        // for yesterday: 20 in all.
        for (int i = 0; i < 19; i++) {
            saveRecord(100 + i, i < 2 ? "卤鸡腿" : "包子", today + String.format(" 08:%02d:00", i), 0);
        }
        saveRecord(200, "包子", yesterday + " 09:00:00", 0);
        KitchenOutRecordActivity activity = Robolectric.buildActivity(KitchenOutRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.record_lv);
        PageNumLayout pages = activity.findViewById(R.id.page_num_layout);
        // All 20 are counted, yesterday's included, before any date is picked.
        assertEquals("共 20 条记录", text(activity.findViewById(R.id.sub_info_tv)));
        assertEquals(4, pages.getChildCount()); // two arrows, two pages: 20 records make no third page
        assertEquals(10, list.getAdapter().getCount());
        long firstOfPage1 = ((ProduceOrderItem) list.getAdapter().getItem(0)).getOrderUid();

        // Child 3 is the next-page arrow. From page 1 it moves to page 2; at page 2 of 2, a second
        // tap leaves the same first row and 10 rows.
        click(pages.getChildAt(3));
        long firstOfPage2 = ((ProduceOrderItem) list.getAdapter().getItem(0)).getOrderUid();
        assertTrue(firstOfPage1 != firstOfPage2);
        click(pages.getChildAt(3));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(firstOfPage2, ((ProduceOrderItem) list.getAdapter().getItem(0)).getOrderUid());

        ((EditText) activity.findViewById(R.id.keyword_et)).setText("鸡");
        // The keyword keeps only the two 卤鸡腿 records.
        click(activity.findViewById(R.id.search_iv));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("卤鸡腿", text(row(list, 0).findViewById(R.id.product_tv)));

        click(activity.findViewById(R.id.date_selector_ll));
        ValririoDatePicker picker = find(activity.getSupportFragmentManager(), ValririoDatePicker.class);
        // Yesterday has one record, 200, a 包子. Because 包子 is listed, the keyword typed earlier no
        // longer narrows the list once the date is picked.
        pick(picker, yesterday);
        assertEquals(yesterday, text(activity.findViewById(R.id.date_tv)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("200", text(row(list, 0).findViewById(R.id.ticket_uid_tv)));

        // check_tv opens the big picture for the row.
        click(row(list, 0).findViewById(R.id.check_tv));
        DiningRecordImgFragment big = find(activity.getSupportFragmentManager(), DiningRecordImgFragment.class);
        // The URL is read from NetworkImageView's private mUrl field by reflection.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // The stored path /img/200.jpg appears under the server's address with no doubled slash.
        assertEquals(server.url() + "img/200.jpg", url.get(big.requireView().findViewById(R.id.iv)));
        // Tapping the card removes the big-picture fragment.
        click(big.requireView().findViewById(R.id.card_view));
        assertNull(find(activity.getSupportFragmentManager(), DiningRecordImgFragment.class));
    }

    @Test
    public void cancellingARecordGivesItsQuantityBackToStock() throws Exception {
        // Two produce orders go to the server in the same hour. Only order 500 also has a local
        // record, and that record is the one cancelled here.
        produceOnServer(500, "kg", today + " 08:00:00");
        produceOnServer(510, "kg", today + " 08:30:00");
        // Stock of product 11 is set to 10 before the cancel.
        setStock(11, "10");
        saveRecord(500, "卤鸡腿", today + " 08:00:00", 0);
        KitchenOutRecordActivity activity = Robolectric.buildActivity(KitchenOutRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.record_lv);

        click(row(list, 0).findViewById(R.id.state_tv));
        WarningDialogFragment confirm = find(activity.getSupportFragmentManager(), WarningDialogFragment.class);
        assertEquals("确定撤销？", text(confirm.getDialog().findViewById(R.id.desc_tv)));
        confirm.getDialog().findViewById(R.id.confirm_btn).performClick();
        // The local row's state turns from 0 to 1 once the cancel succeeds; the assertion checks
        // again after the wait.
        StandIn.waitFor(() -> DiningCarKitchenItemTable.INSTANCE.queryItems(null, null).get(0).getState() == 1);

        assertEquals(1, DiningCarKitchenItemTable.INSTANCE.queryItems(null, null).get(0).getState());
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已撤销", text(row(list, 0).findViewById(R.id.state_tv)));
        // After the 2 kg record is cancelled, the stock reads 8, that is 10 − 2.
        assertEquals(0, new BigDecimal("8").compareTo(stock(11)));

        // The ERP's production intervals: the orders' hour, whose items leave the cancelled one out.
        ProductionPreparationInterval[] intervals = (ProductionPreparationInterval[])
                call(cb -> DiningCarApi.INSTANCE.queryProductionIntervals(today, cb)).getResult();
        // Both orders, at 08:00 and 08:30, fall in one hourly interval.
        assertEquals(1, intervals.length);
        assertEquals("08:00-08:59", intervals[0].getName());
        Map<String, List<ProductionPreparationItem>> items = DiningCarApi.INSTANCE.parseProductionItems(
                call(cb -> DiningCarApi.INSTANCE.queryProductionItemIntervals(intervals[0].getUid(), today, cb)).getRaw());
        // Of the two items produced under 1001, one is left after the cancel.
        assertEquals(1, items.get("1001").size());
    }

    @Test
    public void expiredProductsOfTodayArePagedFromTheStandIn() throws Exception {
        // A shelf life of 0 for product 11 makes every item produced at today's 00:00:00 already
        // expired.
        server.setShelfLife(StandIn.ACCOUNT, 11, 0);
        // Eleven produce orders are one more than the 10 rows of a page.
        for (int i = 0; i < 11; i++) {
            produceOnServer(600 + i, "kg", today + " 00:00:00");
        }
        setStock(11, "8");
        TasteDetailActivity activity = Robolectric.buildActivity(TasteDetailActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.record_lv);
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("共 11 条记录", text(activity.findViewById(R.id.sub_info_tv)));
        View first = row(list, 0);
        assertEquals("卤鸡腿", text(first.findViewById(R.id.name_tv)));
        assertEquals("0分钟", text(first.findViewById(R.id.taste_islife_tv)));
        // The expiry is the produced time plus zero minutes.
        assertEquals(" 00:00:00", text(first.findViewById(R.id.expiry_date_tv)));
        // The overdue time depends on how far the clock has moved, so only its form is checked.
        assertTrue(text(first.findViewById(R.id.expiry_time_tv)).matches("已过期\\d+小时\\d+分钟"));
        // Remaining stock is shown with three decimals and the unit: 8 becomes 8.000kg.
        assertEquals("8.000kg", text(first.findViewById(R.id.remain_stock_tv)));

        PageNumLayout pages = activity.findViewById(R.id.page_num_layout);
        // The children run previous arrow, page 1, page 2, next arrow. Child 2 is page 2, which
        // holds the eleventh row.
        click(pages.getChildAt(2));
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void dailyCloseSumsTheSettledOrdersAndPrintsThem() throws Exception {
        long first = outOrder(1);
        // Totals across the two orders: receivable 30 + 15.5 = 45.5; cash 20 + 10 = 30; online 8 +
        // 5.5 = 13.5; gap −2 + 0 = −2; receipts 28 + 15.5 = 43.5, shown as totalRealReceivable.
        settle(first, "30", "20", "8", "28", "-2");
        long second = outOrder(2);
        settle(second, "15.5", "10", "5.5", "15.5", "0");
        PrinterDevice printer = PrinterDevice.get(PrinterDevice.RECEIPT);
        // Cleared so that lastJob can only be the job this test sends.
        printer.clear();

        DialogFragment daily = openDailyClose();
        // ¥0 shows until the day's totals have loaded.
        StandIn.waitFor(() -> !"¥0".equals(text(daily.getDialog().findViewById(R.id.totalReceivable))));
        assertEquals("¥45.50", text(daily.getDialog().findViewById(R.id.totalReceivable)));
        assertEquals("¥30.00", text(daily.getDialog().findViewById(R.id.cashTotalAmount)));
        assertEquals("¥13.50", text(daily.getDialog().findViewById(R.id.onlinePaymentTotalAmount)));
        assertEquals("¥-2.00", text(daily.getDialog().findViewById(R.id.gap)));
        assertEquals("¥43.50", text(daily.getDialog().findViewById(R.id.totalRealReceivable)));

        daily.getDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals("已发送打印", ShadowToast.getTextOfLatestToast());
        String slip = String.join("", printer.lastJob());
        assertTrue(slip, slip.contains("餐车日结") && slip.contains("日期：" + today) && slip.contains("N1") && slip.contains("N2"));
        // Order 1 uses unit 8 (个) and order 2 unit 9 (份), so the slip says 出1个 and 出1份.
        assertTrue(slip, slip.contains("包子") && slip.contains("出1个") && slip.contains("出1份"));
        assertTrue(slip, slip.contains("应收合计") && slip.contains("¥45.50") && slip.contains("¥43.50"));
    }

    @Test
    public void dailyCloseOfADayThatFailedToLoadPrintsNothing() throws Exception {
        settle(outOrder(1), "30", "20", "8", "28", "-2");
        PrinterDevice printer = PrinterDevice.get(PrinterDevice.RECEIPT);
        printer.clear();
        DialogFragment daily = openDailyClose();
        StandIn.waitFor(() -> !"¥0".equals(text(daily.getDialog().findViewById(R.id.totalReceivable))));

        // With the server stopped, loading the newly picked day fails. Toasts are reset first so
        // the wait below sees only a toast shown after this point.
        server.stop();
        ShadowToast.reset();
        click(daily.getDialog().findViewById(R.id.start_date_ll));
        pick(find(daily.getChildFragmentManager(), ValririoDatePicker.class), TimeUtil.dateOffset(-1).substring(0, 10));
        // A toast shows the failed load has been answered before confirm is tapped.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
        daily.getDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals("当天无餐车单，无需日结", ShadowToast.getTextOfLatestToast());
        // Totals loaded for today before the failure are not printed for the new date, and no
        // print job is made.
        assertTrue(printer.getJobs().isEmpty());
    }

    @Test
    public void dailyCloseWarnsOfAnUnsettledOrder() throws Exception {
        settle(outOrder(1), "30", "20", "8", "28", "-2");
        outOrder(2);
        DialogFragment daily = openDailyClose();
        StandIn.waitFor(() -> find(daily.getChildFragmentManager(), DiningWarningDialog.class) != null);
        DiningWarningDialog warning = find(daily.getChildFragmentManager(), DiningWarningDialog.class);
        assertEquals("存在未入库的餐车单，请先完成入库后再日结", text(warning.getDialog().findViewById(R.id.desc_tv)));
        // Totals stay at ¥0 while an unsettled order exists.
        assertEquals("¥0", text(daily.getDialog().findViewById(R.id.totalReceivable)));

        daily.getDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirm repeats the warning as a toast and leaves the dialog open.
        assertEquals("存在未入库的餐车单，请先完成入库后再日结", ShadowToast.getTextOfLatestToast());
        assertTrue(daily.getDialog().isShowing());
    }

    private DialogFragment openDailyClose() {
        DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.menu_ll);
        // Every menu child is read as a TextView to find the one labelled 日结.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("日结".equals(text(menu.getChildAt(i)))) {
                click(menu.getChildAt(i));
            }
        }
        // idleFor runs the looper half a second ahead so the dialog opened by the tap is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DialogFragment daily = find(main.getSupportFragmentManager(), DiningDailyDialog.class);
        assertNotNull(daily);
        return daily;
    }

    private void saveRecord(long orderUid, String name, String produced, int state) {
        // 包子 maps to product 13 and any other name to 11. Every record is 2 in kg (unit 7), with
        // its picture at /img/ followed by the order uid and .jpg.
        DiningCarKitchenItemTable.INSTANCE.insert(new ProduceOrderItem(1001, orderUid + 1, orderUid, null, name.equals("包子") ? 13L : 11L,
                "A1", name, new BigDecimal("2"), 7L, "kg", produced, "/img/" + orderUid + ".jpg", state, null));
    }

    private void produceOnServer(long orderUid, String unit, String produced) throws Exception {
        ProduceOrderItem item = new ProduceOrderItem(1001, orderUid + 1, orderUid, null, 11L, "A1", "卤鸡腿",
                new BigDecimal("2"), 7L, unit, produced, "", 0, null);
        assertTrue(call(cb -> DiningCarApi.INSTANCE.produceIgnoringStock(new ProduceOrder(1001, orderUid, "", produced,
                Collections.singletonList(item)), cb)).isSuccess());
    }

    private void setStock(long productUid, String stock) throws Exception {
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setUid(1L);
        SdkEstimateProductItem item = new SdkEstimateProductItem();
        item.setProductUid(productUid);
        item.setTakingStock(new BigDecimal(stock));
        dto.setEstimateProducts(Collections.singletonList(item));
        AtomicReference<Object> done = new AtomicReference<>();
        // Either answer ends the wait, and the result is not checked.
        DiningCarApi.INSTANCE.estimateProductStock(dto).onSuccess(done::set).onError(done::set);
        StandIn.waitFor(() -> done.get() != null);
    }

    private BigDecimal stock(long productUid) throws Exception {
        AtomicReference<ApiRespondData<Object>> reply = new AtomicReference<>();
        // Only a success sets the reference. On an error, reply stays null and the read after the
        // wait fails.
        DiningCarApi.INSTANCE.queryStockByProductUids(new ArrayList<>(Collections.singletonList(productUid))).onSuccess(reply::set);
        StandIn.waitFor(() -> reply.get() != null);
        return ((ProductStock[]) reply.get().getResult())[0].getStock();
    }

    private long outOrder(int n) throws Exception {
        // The item is 包子 in unit 9 when n is 2 and in unit 8 otherwise. The order number is N
        // followed by n, and n is returned as the uid that settle uses.
        DiningCarOutOrderItem item = new DiningCarOutOrderItem(13L, "B1", "包子", new BigDecimal("3"), BigDecimal.ONE, n == 2 ? 9L : 8L, "", "", "");
        assertTrue(call(cb -> DiningCarApi.INSTANCE.addDiningCarOutOrder(new DiningCarOutOrder(1001, (long) n, "", "N" + n, "",
                TimeUtil.now(), Collections.singletonList(item)), cb)).isSuccess());
        return n;
    }

    private void settle(long orderUid, String receivable, String cash, String online, String receipts, String gap) throws Exception {
        // The handover carries receivable, cash, online, receipts and gap, in that order.
        assertTrue(call(cb -> DiningCarApi.INSTANCE.updateDiningCarOrder(new DiningCarHandover(orderUid, orderUid + 50,
                new BigDecimal(receivable), new BigDecimal(cash), new BigDecimal(online), new BigDecimal(receipts), new BigDecimal(gap)), cb)).isSuccess());
    }

    /**
     * Turns a callback call into a blocking one. Success and error both fill the reference, and
     * whichever came is returned.
     */
    private static ApiRespondData<?> call(Consumer<ApiCallback> request) throws Exception {
        AtomicReference<ApiRespondData<?>> reply = new AtomicReference<>();
        request.accept(new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> response) {
                reply.set(response);
            }

            @Override
            public void error(ApiRespondData<?> response) {
                reply.set(response);
            }
        });
        StandIn.waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Sets the picker to the day (yyyy-MM-dd) and confirms it. */
    private static void pick(ValririoDatePicker picker, String day) {
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        DatePicker datePicker = findView(dialog.getWindow().getDecorView(), DatePicker.class);
        String[] parts = day.split("-");
        // DatePicker months are zero-based, so 1 is taken off the month: for example 2024-03-05
        // becomes year 2024, month 2, day 5.
        datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches the view tree depth-first and returns the first view of the type, or null.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches only the manager's own fragments, not their children, and returns the first of the
     * type.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(View view) {
        idle();
        // Moves the clock two seconds between taps so the click guard does not take them as a
        // double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
