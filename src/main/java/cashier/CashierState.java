/*
 * Holds the till's current sale and a few static helpers for it. The cart collects Product lines
 * plus slots for a member and coupons. Its totals add up the lines' amounts and quantities, and
 * getRealPayAmount returns the amount total unchanged. The static helpers load a product from
 * ProductDataManager, build a display name and round amounts by round type.
 */
package cashier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductDataManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

/**
 * The cashier's current sale: its selling mode, the cashier's uid and the cart.
 */
public class CashierState {
    public int mode;
    public long uid;
    /** The sale's mark number (the guest's plate), held with it. */
    public String markNo;
    /**
     * final: the reference never changes, only the cart's contents do.
     */
    public final Cart cart = new Cart();
    /** The cart line last picked, shown on the customer display. */
    public Product selectedProduct;

    /** The products in the cart with the member and coupons applied to them. */
    public static class Cart {
        public final List<Product> products = new ArrayList<>();
        public SdkCustomer member;
        public Object couponOrder;
        public Object couponInfo;

        /** The amounts of the products added up. */
        public BigDecimal getTotalAmount() {
            BigDecimal total = BigDecimal.ZERO;
            for (Product product : products) {
                // Lines with no amount are skipped, so 12.50, null and 3 add up to 15.50.
                if (product.getAmount() != null) {
                    total = total.add(product.getAmount());
                }
            }
            return total;
        }

        /** The quantities of the products added up. */
        public BigDecimal getTotalQty() {
            BigDecimal total = BigDecimal.ZERO;
            for (Product product : products) {
                if (product.getQty() != null) {
                    total = total.add(product.getQty());
                }
            }
            return total;
        }
    }

    /** What the customer pays: the amounts of the cart's products added up. */
    public BigDecimal getRealPayAmount() {
        // The member and coupon fields are not read here; the pay amount is the plain sum of the
        // line amounts.
        return cart.getTotalAmount();
    }

    /** The product with this uid as one unit to sell, or null when the local table lacks it. */
    public static Product getProductByUid(long productUid) {
        SdkProduct sdkProduct = ProductDataManager.getInstance().findProductByUid(productUid);
        // Each call builds a new Product with quantity 1.
        return sdkProduct == null ? null : new Product(sdkProduct, BigDecimal.ONE);
    }

    /** The name a product shows under; withUnit adds its base unit, as in "米饭(kg)". */
    public static String getDisplayName(SdkProduct sdkProduct, boolean withUnit) {
        String unit = sdkProduct.getBaseUnitName();
        // A null or empty unit leaves the plain name, even when withUnit is true.
        if (withUnit && unit != null && !unit.isEmpty()) {
            return sdkProduct.getName() + "(" + unit + ")";
        }
        return sdkProduct.getName();
    }

    /** An amount rounded by the configured round type: 0 to the cent, 1 to the ten cents, 2 to the yuan. */
    public static BigDecimal roundAmount(int roundType, BigDecimal amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        // Any round type other than 1 or 2 keeps two places. With HALF_UP, 12.345 gives 12.35,
        // 12.3 and 12 for types 0, 1 and 2, and 12.35 with type 1 gives 12.4.
        return amount.setScale(roundType == 1 ? 1 : roundType == 2 ? 0 : 2, RoundingMode.HALF_UP);
    }
}
