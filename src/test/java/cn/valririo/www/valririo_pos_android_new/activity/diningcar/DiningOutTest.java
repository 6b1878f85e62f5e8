/*
 * Drives the out-order module of DiningCarMainActivity. A recognition result or a hand pick puts a
 * product on the card; the scale reading or the add count gives its quantity; join adds it to the
 * list; out sends the list as one order once a DiningWarningDialog is confirmed. Each result is
 * then read back from the server through DiningCarApi, along with the trace log rows and the
 * stored take picture. Other tests open the DiningCarSellFragment picker and walk its categories,
 * its subcategory popup and its search. Reply keeps whichever answer a call gets and is shared
 * with the in-order tests.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ai.AiRecognizer;
import api.ApiConfig;
import app.db.TraceLogTable;
import app.db.DatabaseHelper;
import app.dining.adapter.DiningCarApi;
import callback.ApiCallback;
import concurrent.ThreadPool;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.diningCar.DiningCarOrder;
import cn.valririo.www.mo.diningCar.DiningCarOrderPages;
import cn.valririo.www.mo.diningCar.DiningCarOutOrder;
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTraceLog;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;
import scale.ElectronicScale;

/** The out-order (出库) job on the main screen, and the manual product picker. */
@RunWith(RobolectricTestRunner.class)
public class DiningOutTest {
    private PosServer server;
    private DiningCarMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (7,'kg'),(8,'个')");
        // 熟食 and 点心 are top-level and 卤味 sits under 熟食. The products below put one in each: 卤鸡腿 in
        // 熟食, 卤蛋 in 卤味, 包子 in 点心. The picker tests count on that.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (1,0,'熟食'),(2,0,'点心'),(3,1,'卤味')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,categoryUid,name,barcode,sellPrice,baseUnitUid,enable,attribute2,attribute3)"
                + " VALUES (11,1,'卤鸡腿','A1','12.5',7,1,'30','kg'),(12,3,'卤蛋','A2','2',8,1,null,'个'),(13,2,'包子','B1','3',8,1,null,'个')");
        activity = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Static recognition state and the click guards outlive the activity, so both are reset
        // before the next test.
        DiningCarMainActivity.isRecognizing = false;
        StandIn.clearClickGuards();
    }

    @Test
    public void twoProductsAreJoinedAndSentAsOneOutOrder() throws Exception {
        ElectronicScale.setReading(new BigDecimal("0.500"), true);
        // A1 is weighed in kg, so the stable 0.500 reading becomes its take quantity when it is
        // joined.
        AiRecognizer.recognize(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Collections.singletonList("A1"));
        click(R.id.join_btn);
        StandIn.waitFor(() -> listed() == 1);

        // Only A2, the first of the two codes, goes on the card. The order's second item is 卤蛋,
        // and after this join the list holds two rows, not three.
        AiRecognizer.recognize(null, Arrays.asList("A2", "B1"));
        // One tap of add_iv before joining gives the counted 卤蛋 a take quantity of 2, as the order
        // shows.
        click(R.id.add_iv);
        click(R.id.join_btn);
        assertEquals(2, listed());

        click(R.id.out_btn);
        StandIn.waitFor(() -> dialog() != null);
        assertEquals("确认出库？", text(dialog().getDialog().findViewById(R.id.title_tv)));
        dialog().getDialog().findViewById(R.id.confirm_btn).performClick();
        // The list empties once the server has taken the order.
        StandIn.waitFor(() -> listed() == 0);
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());

        List<DiningCarOrder> orders = todaysOrders();
        assertEquals(1, orders.size());
        DiningCarOrder order = orders.get(0);
        assertEquals(2, order.getItems().size());
        assertEquals("卤鸡腿", order.getItems().get(0).getProductName());
        assertEquals(0, new BigDecimal("0.5").compareTo(order.getItems().get(0).getTakeQuantity()));
        // The unit price is 30 from attribute2, not the sellPrice of 12.5.
        assertEquals(0, new BigDecimal("30").compareTo(order.getItems().get(0).getProductUnitPrice()));
        // Take quantities keep the product's base unit: 7 (kg) for 卤鸡腿 and 8 (个) for 卤蛋.
        assertEquals(Long.valueOf(7), order.getItems().get(0).getTakeQuantityProductUnitUid());
        assertEquals("卤蛋", order.getItems().get(1).getProductName());
        assertEquals(0, new BigDecimal("2").compareTo(order.getItems().get(1).getTakeQuantity()));
        assertEquals(Long.valueOf(8), order.getItems().get(1).getTakeQuantityProductUnitUid());

        // The screen's opening, the module's and the out-order's result are traced.
        List<SdkTraceLog> traces = TraceLogTable.INSTANCE.queryUnuploaded("10");
        assertEquals(Arrays.asList("AiDiningCarMainViewOpen", "AiDiningCarModuleOpen", "AiDiningCarOutOrderResult"),
                Arrays.asList(traces.get(0).getTraceEvent(), traces.get(1).getTraceEvent(), traces.get(2).getTraceEvent()));
        // The out-order trace is keyed by the order's uid. Its JSON bizFields carry the result,
        // the order number and the item count.
        assertEquals(String.valueOf(order.getUid()), traces.get(2).getTraceId());
        JsonObject fields = JsonParser.parseString(traces.get(2).getBizFields()).getAsJsonObject();
        assertEquals("success", fields.get("result").getAsString());
        assertEquals(order.getOrderNo(), fields.get("orderNo").getAsString());
        assertEquals(2, fields.get("itemCount").getAsInt());
    }

    @Test
    public void joinIsRefusedWhileAnOrderIsUnsettled() throws Exception {
        DiningCarOutOrderItem item = new DiningCarOutOrderItem(13L, "B1", "包子", new BigDecimal("3"), BigDecimal.ONE, 8L, "", "", "个");
        AtomicReference<ApiRespondData<?>> sent = new AtomicReference<>();
        // Posted straight to the server with the current time and never weighed back, so this
        // order stays unsettled.
        DiningCarApi.INSTANCE.addDiningCarOutOrder(new DiningCarOutOrder(1001, 1L, "", "N1", "", TimeUtil.now(),
                Collections.singletonList(item)), new Reply(sent));
        StandIn.waitFor(() -> sent.get() != null);
        assertTrue(sent.get().isSuccess());

        AiRecognizer.recognize(null, Collections.singletonList("B1"));
        click(R.id.join_btn);
        StandIn.waitFor(() -> dialog() != null);
        // The warning comes before the product is added, so the list stays empty.
        assertEquals("不允许同时多个餐车出库，请先完成上一餐车的入库", text(dialog().getDialog().findViewById(R.id.title_tv)));
        assertEquals(0, listed());
    }

    @Test
    public void emptyListAndWeightlessProductAreRefused() throws Exception {
        // Out with an empty list is refused with a toast and opens no dialog.
        click(R.id.out_btn);
        assertEquals("请先添加出库商品", ShadowToast.getTextOfLatestToast());

        // A zero reading is refused as no reading even though the scale reports it stable.
        ElectronicScale.setReading(BigDecimal.ZERO, true);
        AiRecognizer.recognize(null, Collections.singletonList("A1"));
        click(R.id.join_btn);
        assertEquals("电子秤无读数", ShadowToast.getTextOfLatestToast());

        // A nonzero but unstable reading is refused as unstable. The A1 card from the step before
        // is still the product being joined.
        ElectronicScale.setReading(new BigDecimal("0.5"), false);
        click(R.id.join_btn);
        assertEquals("电子称未稳定", ShadowToast.getTextOfLatestToast());
        // Neither refused join added a row.
        assertEquals(0, listed());
    }

    @Test
    public void productIsPickedByCategorySubcategoryAndSearch() throws Exception {
        click(R.id.hand_add);
        // The wait ends only once the category grid has its adapter, since the picker fragment can
        // be found before its categories are bound.
        StandIn.waitFor(() -> picker() != null && ((GridView) picker().requireView().findViewById(R.id.category_gv)).getAdapter() != null);
        GridView categories = picker().requireView().findViewById(R.id.category_gv);
        // Position 1 of the top-level grid lists one product, and picking it puts 包子 on the card,
        // so position 1 is 点心.
        categories.performItemClick(null, 1, 1);
        RecyclerView products = picker().requireView().findViewById(R.id.product_rv);
        // A RecyclerView creates no child views until it is measured and laid out, so layout comes
        // before getChildAt.
        layout(products);
        assertEquals(1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        idle();
        // Picking a product removes the picker fragment.
        assertEquals(null, picker());
        assertEquals("包子", text(activity.findViewById(R.id.product_name_tv)));

        // replace_iv opens the picker again while a product is already on the card.
        click(R.id.replace_iv);
        StandIn.waitFor(() -> picker() != null && ((GridView) picker().requireView().findViewById(R.id.category_gv)).getAdapter() != null);
        categories = picker().requireView().findViewById(R.id.category_gv);
        layout(categories);
        categories.performItemClick(null, 0, 0);
        // Position 0, 熟食, has a child category, so tapping it opens a popup window whose grid
        // lists 卤味 alone.
        GridView subcategories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.subcategory_gv);
        assertEquals(1, subcategories.getAdapter().getCount());
        subcategories.performItemClick(null, 0, 0);
        idle();
        // The header shows the path parent > child, and the list narrows to 卤味's single product.
        assertEquals("熟食 > 卤味", text(picker().requireView().findViewById(R.id.subcategory_tv)));
        products = picker().requireView().findViewById(R.id.product_rv);
        layout(products);
        assertEquals(1, products.getAdapter().getItemCount());

        ((EditText) picker().requireView().findViewById(R.id.search_et)).setText("鸡");
        // The search for 鸡 finds 卤鸡腿, which sits in 熟食 rather than the chosen 卤味. The search is
        // therefore not held to the chosen subcategory.
        products = picker().requireView().findViewById(R.id.product_rv);
        pickTheOnlyChicken(products);
    }

    @Test
    public void thePickerOpensOnTheFirstCategorysProducts() throws Exception {
        // The category query waits behind the pool's busy threads until the picker is laid out.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            ThreadPool.getInstance().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the pool thread still sees it.
                    Thread.currentThread().interrupt();
                }
            });
        }
        click(R.id.hand_add);
        hold.countDown();
        StandIn.waitFor(() -> picker() != null && ((GridView) picker().requireView().findViewById(R.id.category_gv)).getAdapter() != null);
        RecyclerView products = picker().requireView().findViewById(R.id.product_rv);
        // The product list must have an adapter from the opening category even though no category
        // was tapped.
        assertNotNull(products.getAdapter());
        pickTheOnlyChicken(products);
    }

    /** The picker lists one product, 卤鸡腿, and picking it puts it on the product card. */
    private void pickTheOnlyChicken(RecyclerView products) {
        // The list is laid out first so its only child exists to be tapped.
        layout(products);
        assertEquals(1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        idle();
        assertEquals("卤鸡腿", text(activity.findViewById(R.id.product_name_tv)));
    }

    @Test
    public void recognitionBindsOnceTheHandPickIsAddedAndTheSentPictureIsServed() throws Exception {
        click(R.id.hand_add);
        StandIn.waitFor(() -> picker() != null && ((GridView) picker().requireView().findViewById(R.id.category_gv)).getAdapter() != null);
        ((GridView) picker().requireView().findViewById(R.id.category_gv)).performItemClick(null, 1, 1);
        RecyclerView products = picker().requireView().findViewById(R.id.product_rv);
        layout(products);
        products.getChildAt(0).performClick();
        // With 包子 picked by hand and not yet joined, a recognition of A2 leaves the card
        // unchanged.
        AiRecognizer.recognize(null, Collections.singletonList("A2"));
        idle();
        assertEquals("包子", text(activity.findViewById(R.id.product_name_tv)));
        click(R.id.join_btn);
        // Once the hand pick is joined, the next recognition puts its product on the card again.
        StandIn.waitFor(() -> listed() == 1);

        ElectronicScale.setReading(new BigDecimal("0.735"), true);
        // A 4 × 3 picture is sent with the A1 recognition; its width of 4 is what the served image
        // is checked against.
        AiRecognizer.recognize(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), Collections.singletonList("A1"));
        idle();
        assertEquals("卤鸡腿", text(activity.findViewById(R.id.product_name_tv)));
        click(R.id.join_btn);
        click(R.id.out_btn);
        StandIn.waitFor(() -> dialog() != null);
        dialog().getDialog().findViewById(R.id.confirm_btn).performClick();
        StandIn.waitFor(() -> listed() == 0);

        // The picture's path as the order keeps it, under the image host as the records show it.
        String today = TimeUtil.getDateStr();
        AtomicReference<ApiRespondData<?>> reply = new AtomicReference<>();
        DiningCarApi.INSTANCE.queryDiningCarOrderPage(today + " 00:00:00", today + " 24:00:00", new Reply(reply));
        StandIn.waitFor(() -> reply.get() != null);
        // The raw JSON is parsed so the picture's path can be read by field name: takeImageUrl of
        // the second item, 卤鸡腿.
        JsonObject order = JsonParser.parseString(reply.get().getRaw()).getAsJsonObject().getAsJsonObject("result")
                .getAsJsonArray("diningCarOrders").get(0).getAsJsonObject();
        // One trailing slash is dropped from the image prefix before the stored path is appended.
        String url = ApiConfig.getImageUrlPrefix().replaceAll("/$", "")
                + order.getAsJsonArray("items").get(1).getAsJsonObject().get("takeImageUrl").getAsString();
        // The picture may be served some time after the order, so fetch is polled until it returns
        // bytes.
        StandIn.waitFor(() -> fetch(url) != null);
        byte[] jpeg = fetch(url);
        // Only the width is compared; 4 matches the sent bitmap, while the height would have been
        // 3.
        assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    /** What the image host serves at url; null while it has nothing there. */
    private static byte[] fetch(String url) {
        // Any IOException gives null, which keeps the poll going. That includes an HTTP error
        // status, which openStream reports as FileNotFoundException.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private void click(int id) {
        // Runs the looper, moves the clock one second, taps, and runs the looper again. This keeps
        // taps far enough apart for the click guard and lets the tap's posted work run.
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Measures at an exact 1200 × 600 and lays out at the same size, which is enough for the
        // grids and lists to create their children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 600);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int listed() {
        ListView list = activity.findViewById(R.id.product_lv);
        // The adapter is null before anything is listed, which counts as zero.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private DiningOutFragment outFragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiningOutFragment) return (DiningOutFragment) f;
        }
        return null;
    }

    private DialogFragment dialog() {
        // Looks only among the out module's child fragments and skips a dialog that is not
        // showing. It fails if the out module is absent.
        for (Fragment f : outFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof DiningWarningDialog && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    private DiningCarSellFragment picker() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiningCarSellFragment) return (DiningCarSellFragment) f;
        }
        return null;
    }

    private List<DiningCarOrder> todaysOrders() throws Exception {
        String today = TimeUtil.getDateStr();
        AtomicReference<ApiRespondData<?>> reply = new AtomicReference<>();
        DiningCarApi.INSTANCE.queryDiningCarOrderPage(today + " 00:00:00", today + " 24:00:00", new Reply(reply));
        StandIn.waitFor(() -> reply.get() != null);
        // Unlike orders() in the in-order tests, a day without orders is not turned into an empty
        // list here.
        return ((DiningCarOrderPages) reply.get().getResult()).getDiningCarOrders();
    }

    /** Keeps the reply of a call, success or error, for a test to read. */
    static class Reply implements ApiCallback {
        private final AtomicReference<ApiRespondData<?>> reply;

        Reply(AtomicReference<ApiRespondData<?>> reply) {
            this.reply = reply;
        }

        @Override
        public void success(ApiRespondData<?> response) {
            reply.set(response);
        }

        @Override
        public void error(ApiRespondData<?> response) {
            // Both outcomes are stored, so a wait on the reference ends either way and the caller
            // checks isSuccess.
            reply.set(response);
        }
    }
}
