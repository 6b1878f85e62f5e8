/*
 * Keeps the lines of the current sale in AppState.sellingData and prices them. addProduct puts
 * each new line into both salingPlus and resultPlus. calculate prices salingPlus into a list kept
 * here until the next reset, and reset empties the sale lists. A sale is thus reset, filled and
 * then calculated before getCalculatedProducts returns anything.
 */
package selling;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import logging.AppLog;
import ram.AppState;

/**
 * Makes a sale (AppState.sellingMrg) in AppState.sellingData: goods are added and calculated into
 * priced lines before a ticket takes them.
 */
public class SellingManager {
    /**
     * Null until calculate runs, and null again after reset.
     */
    private List<Product> calculatedProducts;

    public CartState getSellingData() {
        return AppState.sellingData;
    }

    /** Starts a new sale (the document's mode stays); tag names the page that asks. */
    public void reset(boolean clearAll, String tag) {
        AppLog.info("sellingMrg reset by " + tag + ", clearAll=" + clearAll);
        // productList, mode and the table fields are left untouched.
        CartState sellingData = getSellingData();
        sellingData.salingPlus.clear();
        sellingData.resultPlus.clear();
        sellingData.discountResult = null;
        calculatedProducts = null;
    }

    /** Adds a line; with merge a line of the same product and unit takes the quantity instead. */
    public void addProduct(Product product, boolean merge) {
        if (merge) {
            // Only the first matching line grows, and the passed product object is then dropped.
            for (Product line : getSellingData().salingPlus) {
                if (line.isSameProduct(product)) {
                    line.setQty(line.getQty().add(product.getQty()));
                    return;
                }
            }
        }
        // The same object goes into both lists, so later changes to it, such as a merged quantity
        // or its amount, show in both.
        getSellingData().salingPlus.add(product);
        getSellingData().resultPlus.add(product);
    }

    /**
     * Prices every line (sell price × quantity, to the cent); the priced lines are then
     * getCalculatedProducts(). No promotion, tax or service rule runs in this build, so
     * sellingData.discountResult stays as it was. showResult is the caller's flag for showing the
     * outcome; nothing is shown from here.
     */
    public void calculate(boolean showResult) {
        List<Product> lines = new ArrayList<>();
        for (Product product : getSellingData().salingPlus) {
            BigDecimal price = product.getSdkProduct().getSellPrice();
            // For example, 3.335 × 2 = 6.670 → 6.67, and 1.005 × 1 → 1.01 with HALF_UP. A missing
            // price makes the amount zero. The amount is set on the line itself, so the returned
            // lines are the sale's own objects.
            product.setAmount(price == null ? BigDecimal.ZERO
                    : price.multiply(product.getQty()).setScale(2, RoundingMode.HALF_UP));
            lines.add(product);
        }
        calculatedProducts = lines;
    }

    /** The lines of the last calculate(), or null before it ran. */
    public List<Product> getCalculatedProducts() {
        return calculatedProducts;
    }
}
