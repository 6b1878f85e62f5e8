/*
 * Holds the three amounts a calculation adds. There are no setters here, so a fresh instance
 * returns null from each getter.
 */
package cn.leapad.valririo.checkout.discount;

import java.math.BigDecimal;

/**
 * What a sale's calculation adds to its goods: tax, service fee and rounding.
 */
public class DiscountResult {
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal rounding;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }
}
