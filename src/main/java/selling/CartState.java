package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import checkout.stock.StockChecker;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * The document being made (callers call it sellingData): its mode (4 flow-out, 5 request, 7
 * discard, 9 purchase, 14 outbound...), its lines, and the lines whose price was edited by hand;
 * for a sale (AppState.sellingMrg) its goods, the goods as shown and sold, and what the calculation
 * added (tax, service fee, rounding), if it ran.
 */
public class CartState {
    public int mode;
    public List<Product> productList = new ArrayList<>();
    public List<Product> updatedProducts = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Product> displayProducts = new ArrayList<>();
    public DiscountResult discountResult;

    /**
     * Whether the stock of sdkProduct covers its lines in the document plus addQty (no message
     * shown).
     */
    public boolean checkProductStock(SdkProduct sdkProduct, BigDecimal addQty) {
        BigDecimal qty = addQty;
        for (Product product : productList) {
            if (product.getSdkProduct() != null && product.getSdkProduct().getUid() == sdkProduct.getUid()
                    && product.getQty() != null) {
                qty = qty.add(product.getQty());
            }
        }
        return StockChecker.checkStockSufficient(qty, sdkProduct, false);
    }
}
