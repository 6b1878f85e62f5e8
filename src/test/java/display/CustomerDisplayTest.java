/*
 * Points AppState.displayDevice at a DisplayDevice that records each send as a three-string array,
 * fills the cart and selects its first line. The tests then call CustomerDisplay under different
 * AppConfig.posType values. assertShown compares the recorded sends in order and also checks their
 * number. reset clears the static device, cart, selection and type after each test so they do not
 * carry into the next one.
 */
package display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.app.StandIn;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import display.device.DisplayDevice;
import ram.AppConfig;
import ram.AppState;

/** What the customer display is sent, by the display's type. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {
    private final DisplayDevice display = new DisplayDevice();

    @Before
    public void cart() {
        AppState.displayDevice = display;
        // The cart holds uid 1 with quantity 2 and amount 4, uid 2 with 1 and 21.5, and uid 1
        // again with 1 and 2. The selected line is the first.
        Product rice = line(1, "米饭", "2", "4");
        AppState.cashierState.cart.products.add(rice);
        AppState.cashierState.cart.products.add(line(2, "红烧肉", "1", "21.5"));
        AppState.cashierState.cart.products.add(line(1, "米饭", "1", "2"));
        AppState.cashierState.selectedProduct = rice;
    }

    @After
    public void reset() {
        AppState.displayDevice = null;
        AppState.cashierState.cart.products.clear();
        AppState.cashierState.selectedProduct = null;
        AppConfig.posType = "";
    }

    private static Product line(long uid, String name, String qty, String amount) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(uid);
        sdkProduct.setName(name);
        Product product = new Product(sdkProduct, new BigDecimal(qty));
        product.setAmount(new BigDecimal(amount));
        return product;
    }

    private void assertShown(String[]... expected) {
        List<String[]> shown = display.getShown();
        assertEquals(expected.length, shown.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], shown.get(i));
        }
    }

    @Test
    public void yiminGetsThePayLineAfterAPlainTextAndTheSellingLine() {
        AppConfig.posType = "yimin";
        CustomerDisplay.sendLedData("lcd_string", null, null);
        CustomerDisplay.sendSellingData();
        // Pay line: quantity 2+1+1 = 4 and total 4+21.5+2 = 27.5. Sell line: the selected uid 1
        // summed over both of its lines, quantity 3 and amount 6, then the cart total 27.5.
        assertShown(new String[]{"lcd_string", null, null}, new String[]{"lcd_pay_data", "4;27.5;27.5;0", null},
                new String[]{"lcd_sell", "米饭;3;6;27.5", null});
        CustomerDisplay.clearDisplay();
        // After clearDisplay nothing is recorded as shown, and one clear is counted.
        assertShown();
        assertEquals(1, display.getClears());
    }

    @Test
    public void posinGetsLightNumberAndSellingLineInOrderButNoPayLine() throws Exception {
        AppConfig.posType = "posin";
        // For posin this pay call adds no send. Only the three below are recorded.
        CustomerDisplay.sendPayData(BigDecimal.TEN, BigDecimal.ONE);
        // The selected product is no longer in the cart: its line shows the delete text.
        AppState.cashierState.selectedProduct = line(3, "可乐", "1", "3");
        CustomerDisplay.sendLightAndNumAsync("1", "3");
        // The light and number sends are asynchronous, so the test waits until three sends are
        // recorded.
        StandIn.waitFor(() -> display.getShown().size() == 3);
        // The selected uid 3 matches no cart line, so its quantity shows the delete text and its
        // amount 0, followed by the cart total 27.5.
        assertShown(new String[]{"light", null, "1"}, new String[]{"num", "3", null},
                new String[]{"lcd_sell", "可乐;删除;0;27.5", null});
    }

    @Test
    public void otherTypesGetNoSellingLine() {
        AppConfig.posType = "sunmi";
        // For this type the selling call sends nothing, so only the plain text call is recorded.
        CustomerDisplay.sendSellingData();
        CustomerDisplay.sendLedData("lcd_string", null, null);
        assertShown(new String[]{"lcd_string", null, null});
    }
}
