/*
 * Forms one row of a shift's per-product sales. Category and product names are text, and quantity
 * and amount are exact decimals. All four fields are null until set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * Sales of one product in the shift: its category, name, quantity and amount.
 */
public class SdkSaleProduct {
    private String categoryName;
    private String productName;
    /**
     * A BigDecimal, so fractional quantities are kept exactly rather than rounded.
     */
    private BigDecimal qty;
    private BigDecimal amount;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
