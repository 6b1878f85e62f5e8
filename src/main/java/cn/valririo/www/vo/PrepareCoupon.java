/*
 * Holds a prepaid coupon's code and the amount it takes off a ticket. Both start as null.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A prepaid coupon used on a ticket: what it takes off the amount.
 */
public class PrepareCoupon {
    private String code;
    /**
     * The deduction itself; a ticket of 50 with a coupon amount of 20 leaves 30.
     */
    private BigDecimal amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
