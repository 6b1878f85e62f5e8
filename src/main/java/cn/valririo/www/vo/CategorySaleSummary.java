/*
 * Pairs a category with the quantity sold and the amount taken in a period. Unlike
 * CashierTicketPayment, both numbers start as null until they are set.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * Sales of one category in a period.
 */
public class CategorySaleSummary {
    private SdkCategory sdkCategory;
    /**
     * BigDecimal, so a quantity need not be a whole number; it is null until set.
     */
    private BigDecimal quantity;
    /**
     * Null until set, so summing over several summaries has to allow for a missing total.
     */
    private BigDecimal totalAmount;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
