/*
 * Carries the settlement figures of one dining-car order as plain mutable fields: the order's uid,
 * its own uid, the receivable total, the cash and online totals, the receipts total and the gap.
 * No method derives one amount from another. Every value is stored exactly as it is set, so any
 * relation between the amounts has to be kept by whoever fills the object. The no-argument
 * constructor leaves every field null until the setters run.
 */
package cn.valririo.www.mo.diningCar;

import java.math.BigDecimal;

/**
 * The settlement (交账) of an order: receivable, cash and online receipts, gap.
 */
public class DiningCarHandover {
    /**
     * Links this settlement to its order. It is a separate field from uid, and nothing here checks
     * one against the other.
     */
    private Long diningCardOrderUid;
    private Long uid;
    /**
     * The five amounts are BigDecimal, so compare them with compareTo rather than equals: 10.0 and
     * 10.00 are equal by compareTo but not by equals, because equals also compares the scale.
     */
    private BigDecimal totalReceivable;
    private BigDecimal cashTotalAmount;
    private BigDecimal onlinePaymentTotalAmount;
    private BigDecimal totalReceipts;
    private BigDecimal gap;

    public DiningCarHandover() {
    }

    /**
     * Takes the fields in declaration order. Passing null for any argument leaves that field null,
     * as nothing here checks or defaults a value.
     */
    public DiningCarHandover(Long diningCardOrderUid, Long uid, BigDecimal totalReceivable, BigDecimal cashTotalAmount, BigDecimal onlinePaymentTotalAmount, BigDecimal totalReceipts, BigDecimal gap) {
        this.diningCardOrderUid = diningCardOrderUid;
        this.uid = uid;
        this.totalReceivable = totalReceivable;
        this.cashTotalAmount = cashTotalAmount;
        this.onlinePaymentTotalAmount = onlinePaymentTotalAmount;
        this.totalReceipts = totalReceipts;
        this.gap = gap;
    }

    public Long getDiningCardOrderUid() {
        return diningCardOrderUid;
    }

    public void setDiningCardOrderUid(Long diningCardOrderUid) {
        this.diningCardOrderUid = diningCardOrderUid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public BigDecimal getTotalReceivable() {
        return totalReceivable;
    }

    public void setTotalReceivable(BigDecimal totalReceivable) {
        this.totalReceivable = totalReceivable;
    }

    public BigDecimal getCashTotalAmount() {
        return cashTotalAmount;
    }

    public void setCashTotalAmount(BigDecimal cashTotalAmount) {
        this.cashTotalAmount = cashTotalAmount;
    }

    public BigDecimal getOnlinePaymentTotalAmount() {
        return onlinePaymentTotalAmount;
    }

    public void setOnlinePaymentTotalAmount(BigDecimal onlinePaymentTotalAmount) {
        this.onlinePaymentTotalAmount = onlinePaymentTotalAmount;
    }

    public BigDecimal getTotalReceipts() {
        return totalReceipts;
    }

    public void setTotalReceipts(BigDecimal totalReceipts) {
        this.totalReceipts = totalReceipts;
    }

    public BigDecimal getGap() {
        return gap;
    }

    public void setGap(BigDecimal gap) {
        this.gap = gap;
    }
}
