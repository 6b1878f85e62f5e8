/*
 * Calls each tracker (AI dining car, call number, food cashier, period menu) and reads back the
 * rows it stored in TraceLogTable. rows() returns the rows not yet uploaded in the order they were
 * written, and fields() parses a row's bizFields JSON text. Some trackers take values from the
 * static AppState.cashierState, so the tests set it before logging and tearDown replaces it
 * afterwards.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import app.db.TraceLogTable;
import cashier.CashierState;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTraceLog;
import ram.AppState;

/** Each tracker's events as they land in traceLog. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @After
    public void tearDown() {
        // The tests change the static cashier state, and a new instance keeps those changes out of
        // the next test.
        AppState.cashierState = new CashierState();
    }

    @Test
    public void diningCarEventsAreStoredWithTheirFieldsAndKeptByTheCleanup() {
        // The BigDecimal 1E+3 is expected back as the plain text 1000, while -2.50 keeps its two
        // decimals; the null amounts leave their keys out of bizFields.
        AiDiningCarTracker.logInOrderResult("77", "fail", "settle", 77L, "D001", 0,
                new BigDecimal("1E+3"), null, null, null, new BigDecimal("-2.50"), "网络请求超时", "AI餐车入库结算结果");
        AiDiningCarTracker.logMainViewOpen("s1");
        // Three calls give only two rows, so this call with an empty first argument stores
        // nothing.
        AiDiningCarTracker.logModuleOpen("", "out");

        List<SdkTraceLog> rows = rows();
        assertEquals(2, rows.size());
        SdkTraceLog in = rows.get(0);
        assertEquals("77", in.getTraceId());
        assertEquals("AiDiningCarInOrderResult", in.getTraceEvent());
        assertEquals("AI餐车入库结算结果", in.getMessage());
        JsonObject bizFields = fields(in);
        assertEquals("fail", bizFields.get("result").getAsString());
        assertEquals("settle", bizFields.get("stage").getAsString());
        assertEquals(77, bizFields.get("orderUid").getAsLong());
        assertEquals("D001", bizFields.get("orderNo").getAsString());
        assertEquals(0, bizFields.get("itemCount").getAsInt());
        assertEquals("1000", bizFields.get("totalReceivable").getAsString());
        assertEquals("-2.50", bizFields.get("gap").getAsString());
        assertEquals("网络请求超时", bizFields.get("apiError").getAsString());
        assertFalse(bizFields.has("cashTotalAmount"));
        // createdAt has the form yyyy-MM-dd HH:mm:ss, and eventTime carries the same value.
        assertTrue(in.getCreatedAt().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(in.getEventTime(), in.getCreatedAt());

        assertEquals("AiDiningCarMainViewOpen", rows.get(1).getTraceEvent());
        assertNull(rows.get(1).getBizFields());
        // createdAt compares as text with the cleanup's cut-off: today's rows stay.
        TraceLogTable.INSTANCE.deleteOlderThan(7);
        assertEquals(2, rows().size());
    }

    @Test
    public void callNumberEventsAreKeyedByTheMarkAndDroppedWithoutOne() {
        // The traceId below is built from this mark's second and first values, A and 42.
        TvMarkVo mark = new TvMarkVo(42L, "A", "pos", 2, true, 3, 1);
        CallNumberTracker.logCall(mark, "tv", false, 1);
        // An empty mark has nothing to key the row by, so this call stores none; only two rows
        // follow.
        CallNumberTracker.logCall(new TvMarkVo(), "tv", true, 0);
        CallNumberTracker.logTvTest(false, 500, 35L);

        List<SdkTraceLog> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("call_number_order:A:42", rows.get(0).getTraceId());
        assertEquals("CallNumberCall", rows.get(0).getTraceEvent());
        JsonObject call = fields(rows.get(0));
        assertEquals("recall", call.get("action").getAsString());
        assertEquals(1, call.get("statusBefore").getAsInt());
        assertEquals("tv", call.get("operationSource").getAsString());
        assertEquals("pos", call.get("orderSource").getAsString());
        assertEquals(2, call.get("status").getAsInt());
        assertTrue(call.get("active").getAsBoolean());
        assertEquals(3, call.get("totalItemCount").getAsInt());
        assertEquals(1, call.get("scannedItemCount").getAsInt());

        // Only the prefix is checked because the rest of this traceId changes between runs.
        assertTrue(rows.get(1).getTraceId().startsWith("call_number_page:tv_test:"));
        JsonObject tv = fields(rows.get(1));
        assertFalse(tv.get("success").getAsBoolean());
        assertEquals(500, tv.get("errorCode").getAsInt());
        assertEquals(35, tv.get("durationMillis").getAsLong());
    }

    @Test
    public void foodCashierEventsCarryTheCartAndTheirResult() {
        SdkProduct rice = new SdkProduct();
        rice.setSellPrice(new BigDecimal("12.5"));
        AppState.cashierState.uid = 2001;
        AppState.cashierState.mode = 1;
        // One cart line of quantity 2 at 12.5: cartCount counts lines (1) and realPayAmount is 2 ×
        // 12.5 = 25.
        AppState.cashierState.cart.products.add(new Product(rice, new BigDecimal("2")));
        FoodCashierTracker.logScanPayPopupResult("fail", "用户取消");
        HangReceipt receipt = new HangReceipt(88L, "2026-12-15 12:00:00", "8", Collections.singletonList(new Product(rice, BigDecimal.ONE)), null, null);
        receipt.setAmount(new BigDecimal("12.50"));
        FoodCashierTracker.logHangOrderUpdateClick(receipt, 1, new BigDecimal("12.5"), "cart");

        List<SdkTraceLog> rows = rows();
        // The popup row takes its traceId from the cashier state's uid, 2001.
        assertEquals("2001", rows.get(0).getTraceId());
        JsonObject popup = fields(rows.get(0));
        assertEquals("fail", popup.get("result").getAsString());
        assertEquals("用户取消", popup.get("errorMsg").getAsString());
        // A failed result stores errorMsg but neither reason nor codeType.
        assertFalse(popup.has("reason") || popup.has("codeType"));
        assertEquals("aiDiningCar", popup.get("fun").getAsString());
        assertEquals(1, popup.get("currentMode").getAsInt());
        assertEquals(1, popup.get("cartCount").getAsInt());
        assertEquals("25", popup.get("realPayAmount").getAsString());
        assertFalse(popup.get("hasMember").getAsBoolean());
        assertEquals("轻餐主界面扫码支付弹窗返回", popup.get("actionDesc").getAsString());

        // The hang-order row is keyed by the held receipt's uid, 88.
        assertEquals("88", rows.get(1).getTraceId());
        JsonObject update = fields(rows.get(1));
        assertEquals("mark", update.get("hangMode").getAsString());
        assertEquals("12.5", update.get("beforeAmount").getAsString());
        assertFalse(update.get("changed").getAsBoolean());
    }

    @Test
    public void periodMenuChangeIsStoredWithItsMenus() {
        AppState.cashierState.mode = 2;
        PeriodTimeMenuTracker.logMenuChange(3, 1L, 9999L, "click", true);

        SdkTraceLog row = rows().get(0);
        assertTrue(row.getTraceId().startsWith("period_time_menu_"));
        assertEquals("PeriodTimeMenuChange", row.getTraceEvent());
        JsonObject bizFields = fields(row);
        assertEquals(3, bizFields.get("menuCount").getAsInt());
        assertEquals(1, bizFields.get("fromMenuUid").getAsLong());
        assertEquals(9999, bizFields.get("toMenuUid").getAsLong());
        assertTrue(bizFields.get("toFullTime").getAsBoolean());
        assertEquals("click", bizFields.get("trigger").getAsString());
        assertTrue(bizFields.get("changed").getAsBoolean());
        // currentMode comes from the cashier state set above, not from the logMenuChange
        // arguments.
        assertEquals(2, bizFields.get("currentMode").getAsInt());
    }

    private static List<SdkTraceLog> rows() {
        return TraceLogTable.INSTANCE.queryUnuploaded("100");
    }

    private static JsonObject fields(SdkTraceLog row) {
        // bizFields is stored as JSON text, so the tests parse it to read single fields.
        return JsonParser.parseString(row.getBizFields()).getAsJsonObject();
    }
}
