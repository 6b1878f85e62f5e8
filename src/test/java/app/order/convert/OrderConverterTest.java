/*
 * Converts a CartState into a hung PendingOrderExtend with OrderConverterImpl and back into a
 * cart, and builds the hang receipt. signIn sets the static AppState login user and cashier and
 * fills the shared TableStatus before each test. The hang helper's last argument is the earlier
 * hung order: null starts a new order, while passing the earlier order adds dishes to it. That
 * keeps its created time, puts new lines in the new batch and changes the receipt's operation
 * name.
 */
package app.order.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import ram.AppState;
import selling.CartState;

/** A cart hung as a pending order and resumed from it; dishes added to a hung order. */
@RunWith(RobolectricTestRunner.class)
public class OrderConverterTest {
    private final OrderConverterImpl converter = new OrderConverterImpl();
    private final TableStatus table = new TableStatus();

    @Before
    public void signIn() {
        // AppState is static, so the login is set again before each test.
        AppState.loginAccount.setUserId(1001);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(2001L);
        AppState.cashierData.setLoginCashier(cashier);
        table.setUid(9);
        table.setTableUid(31);
        table.setPeopleCount(4);
    }

    /**
     * The barcode is "69" followed by the uid, and the line amount follows from quantity and sell
     * price.
     */
    private static Product line(long uid, String name, String price, String qty) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setBarcode("69" + uid);
        product.setSellPrice(new BigDecimal(price));
        return new Product(product, new BigDecimal(qty));
    }

    /**
     * 500L is passed the same way on every call; batchUid changes per hang.
     */
    private PendingOrderExtend hang(CartState cart, long batchUid, PendingOrderExtend old) {
        return converter.sellingDataToPendingOrderExtend(cart, 500L, batchUid, table, PendingOrderSourceType.Normal,
                0L, null, null, old);
    }

    @Test
    public void cartHungAndResumedKeepsProductsQuantitiesAndPrices() {
        CartState cart = new CartState();
        cart.resultPlus.add(line(8, "炒饭", "12", "2"));
        cart.resultPlus.add(line(9, "柠檬茶", "5.5", "3"));
        // salingPlus receives the same lines as resultPlus.
        cart.salingPlus.addAll(cart.resultPlus);

        PendingOrderExtend order = hang(cart, 600L, null);
        // 12 × 2 + 5.5 × 3 = 24 + 16.5 = 40.5.
        assertEquals(0, new BigDecimal("40.5").compareTo(order.getOrder().getOriginalTotalAmount()));
        List<Product> resumed = converter.toSellingData(order, null, null).resultPlus;

        assertEquals(2, resumed.size());
        for (int i = 0; i < 2; i++) {
            Product before = cart.resultPlus.get(i);
            Product after = resumed.get(i);
            assertEquals(before.getSdkProduct().getName(), after.getSdkProduct().getName());
            assertEquals(0, before.getQty().compareTo(after.getQty()));
            assertEquals(0, before.getSdkProduct().getSellPrice().compareTo(after.getSdkProduct().getSellPrice()));
            assertEquals(0, before.getAmount().compareTo(after.getAmount()));
        }
        // The receipt takes its datetime from the order's created time and names the operation of
        // a new order.
        HangReceipt receipt = converter.toHangReceipt(order);
        assertEquals(order.getOrder().getCreatedDateTime(), receipt.getDatetime());
        assertEquals("下单", receipt.getOrderOperationName());
    }

    @Test
    public void dishesAddedToAHungOrderKeepItsCreatedTimeAndGoInANewBatch() {
        CartState cart = new CartState();
        cart.resultPlus.add(line(8, "炒饭", "12", "1"));
        PendingOrderExtend order = hang(cart, 600L, null);
        // Overwriting the created time lets the later asserts tell that the add kept it.
        order.getOrder().setCreatedDateTime("2026-12-15 11:00:00");

        CartState resumed = converter.toSellingData(order, null, null);
        resumed.resultPlus.add(line(9, "柠檬茶", "5.5", "1"));
        // Passing order as the earlier order makes this an add: existing lines keep batch 600 and
        // the new line gets 601.
        PendingOrderExtend added = hang(resumed, 601L, order);

        assertEquals("2026-12-15 11:00:00", added.getOrder().getCreatedDateTime());
        assertEquals(600L, added.getOrderItems().get(0).getOrderBatchUid());
        assertEquals(601L, added.getOrderItems().get(1).getOrderBatchUid());
        HangReceipt receipt = converter.toHangReceipt(added);
        assertEquals("2026-12-15 11:00:00", receipt.getDatetime());
        // An add gets a different operation name from a fresh hang.
        assertEquals("加菜", receipt.getOrderOperationName());
    }

    @Test
    public void aSourceNumberAddedToAHungOrderIsKeptOnceEvenInsideAnother() {
        CartState cart = new CartState();
        cart.resultPlus.add(line(8, "炒饭", "12", "1"));
        PendingOrderExtend order = converter.sellingDataToPendingOrderExtend(cart, 500L, 600L, table,
                PendingOrderSourceType.Normal, 0L, "A12", null, null);
        PendingOrderExtend added = converter.sellingDataToPendingOrderExtend(converter.toSellingData(order, null, null),
                500L, 601L, table, PendingOrderSourceType.Normal, 0L, "A1", null, order);
        // A1 is appended even though "A12" contains it, so whole comma-separated entries are
        // compared.
        assertEquals("A12,A1", added.getOrder().getSourceNumber());
        PendingOrderExtend again = converter.sellingDataToPendingOrderExtend(converter.toSellingData(added, null, null),
                500L, 602L, table, PendingOrderSourceType.Normal, 0L, "A1", null, added);
        // Adding A1 again leaves the source number unchanged.
        assertEquals("A12,A1", again.getOrder().getSourceNumber());
    }
}
