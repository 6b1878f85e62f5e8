/*
 * Holds one pay method's running takings for a shift's cashier ticket. The method is fixed when
 * the object is built, and amount and count are then replaced through their setters as payments
 * are added up. Both start at zero, so the first payment can be added without a null check.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * The shift's takings in one pay method: the method, the amount and how many payments made it.
 */
public class CashierTicketPayment {
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    /**
     * Starts at zero, not null, so callers can add to it at once, for example 0 + 12.50 = 12.50.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private int count;

    /**
     * The method has no setter, so each instance stays bound to the method it was built for.
     */
    public CashierTicketPayment(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
