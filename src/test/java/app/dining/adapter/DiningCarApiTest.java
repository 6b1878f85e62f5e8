package app.dining.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.db.DatabaseHelper;
import callback.ApiCallback;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import com.squareup.otto.Subscribe;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.diningCar.DiningCarOrder;
import cn.valririo.www.mo.diningCar.DiningCarOrderPages;
import cn.valririo.www.mo.diningCar.DiningCarOutOrder;
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class DiningCarApiTest {
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls through an ApiCallback and returns what reached success (fails on error). */
    private static ApiRespondData<?> call(java.util.function.Consumer<ApiCallback> send) throws Exception {
        // An AtomicReference carries the reply from the callback, which may run on another thread,
        // back to the polling test thread.
        AtomicReference<ApiRespondData<?>> reply = new AtomicReference<>();
        send.accept(new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> data) {
                reply.set(data);
            }

            @Override
            public void error(ApiRespondData<?> data) {
                // Any error reply raises an AssertionError carrying the Volley error message.
                throw new AssertionError(data.getVolleyErrorMessage());
            }
        });
        // The caller sees nothing until success has stored a reply; waitFor bounds the wait.
        StandIn.waitFor(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void outOrderPostedIsListedForItsDay() throws Exception {
        DiningCarOutOrderItem item = new DiningCarOutOrderItem(11L, "690001", "红烧肉", new BigDecimal("38"),
                new BigDecimal("2.5"), 7L, "", "img/11.jpg", "kg");
        DiningCarOutOrder order = new DiningCarOutOrder(1001, 5001L, "", "NO5001", "", "2026-12-15 09:30:00",
                new ArrayList<>(Collections.singletonList(item)));
        // The post has to succeed first, because the page query reads back what it stored.
        assertTrue(call(cb -> DiningCarApi.INSTANCE.addDiningCarOutOrder(order, cb)).isSuccess());

        // The day range ends at 24:00:00 so it covers the whole day.
        DiningCarOrderPages day = (DiningCarOrderPages) call(cb -> DiningCarApi.INSTANCE.queryDiningCarOrderPage(
                "2026-12-15 00:00:00", "2026-12-15 24:00:00", cb)).getResult();
        assertEquals(1, day.getDiningCarOrders().size());
        DiningCarOrder listed = day.getDiningCarOrders().get(0);
        assertEquals(Long.valueOf(5001L), listed.getUid());
        assertEquals("NO5001", listed.getOrderNo());
        // The posted order carries no receipts, so totalReceipts stays null.
        assertNull(listed.getTotalReceipts());
        // The item's 2.5 quantity and unit uid 7 come back as take quantity and take unit.
        assertEquals(0, new BigDecimal("2.5").compareTo(listed.getItems().get(0).getTakeQuantity()));
        assertEquals(Long.valueOf(7L), listed.getItems().get(0).getTakeQuantityProductUnitUid());

        DiningCarOrderPages nextDay = (DiningCarOrderPages) call(cb -> DiningCarApi.INSTANCE.queryDiningCarOrderPage(
                "2026-12-16 00:00:00", "2026-12-16 24:00:00", cb)).getResult();
        // The next day's range is empty, so listing is filtered by the order's 09:30 datetime.
        assertTrue(nextDay.getDiningCarOrders().isEmpty());
    }

    @Test
    public void stockSetByAnEstimateIsTheStockQueried() throws Exception {
        SdkEstimateProductItem estimate = new SdkEstimateProductItem();
        estimate.setProductUid(11L);
        estimate.setTakingStock(new BigDecimal("4.5"));
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setEstimateProducts(Collections.singletonList(estimate));
        AtomicReference<ApiRespondData<Object>> estimated = new AtomicReference<>();
        // These calls return an object with onSuccess instead of taking an ApiCallback, so each
        // reply is awaited separately.
        DiningCarApi.INSTANCE.estimateProductStock(dto).onSuccess(estimated::set);
        StandIn.waitFor(() -> estimated.get() != null);
        assertTrue(estimated.get().isSuccess());

        AtomicReference<ApiRespondData<Object>> queried = new AtomicReference<>();
        DiningCarApi.INSTANCE.queryStockByProductUids(new ArrayList<>(java.util.Arrays.asList(11L, 12L)))
                .onSuccess(queried::set);
        StandIn.waitFor(() -> queried.get() != null);
        ProductStock[] stocks = (ProductStock[]) queried.get().getResult();
        // Products 11 and 12 are queried but only 11 has stock set, so one entry comes back.
        assertEquals(1, stocks.length);
        assertEquals(Long.valueOf(11L), stocks[0].getProductUid());
        assertEquals(0, new BigDecimal("4.5").compareTo(stocks[0].getStock()));
    }

    /**
     * Collects every ToastEvent message posted on the bus while it is registered.
     */
    public static class Toasts {
        final java.util.List<String> shown = new ArrayList<>();

        @Subscribe
        public void onToast(ToastEvent event) {
            shown.add(event.getErrorMsg());
        }
    }

    @Test
    public void unitsNamedKgAndPieceAreFoundAndAMissingOneIsToasted() {
        // Both fields are reset to -1 so the asserts show what the lookups wrote.
        DiningCarMainActivity.kgUnitUid = -1L;
        DiningCarMainActivity.pieceUnitUid = -1L;
        // Both "Kg" (6) and "kg" (7) exist and no piece unit row does.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (6,'Kg'),(7,'kg'),(9,'盒')");
        Toasts toasts = new Toasts();
        BusProvider.getInstance().register(toasts);
        DiningCarApi.INSTANCE.findKgUnit();
        DiningCarApi.INSTANCE.findPcsUnit();
        // The toasts are asserted after unregistering, so they were posted before the lookups
        // returned.
        BusProvider.getInstance().unregister(toasts);

        // kgUnitUid is 7, the lower-case row, not 6.
        assertEquals(7L, DiningCarMainActivity.kgUnitUid);
        // With no matching row the piece uid stays -1, and exactly one toast is posted instead.
        assertEquals(-1L, DiningCarMainActivity.pieceUnitUid);
        assertEquals(Collections.singletonList("未找到单位“个”，请先在后台添加"), toasts.shown);
    }
}
