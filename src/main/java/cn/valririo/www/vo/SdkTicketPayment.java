/*
 * One payment on a ticket: the amount, the pay method's name and code, and the sn of the ticket it
 * pays.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A payment of a ticket: amount and pay method (name and code).
 */
public class SdkTicketPayment {
    private BigDecimal amount;
    private String payMethod;
    private Integer payMethodCode;
    /** The number of the ticket paid. */
    private String sn;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Builds a payment from a customer pay method by copying that method's code and name and
     * taking the amount as given. sn is left null, so the caller must set it when the ticket
     * number is needed. payMethod must not be null, because its getters are called on it directly.
     */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(payMethod.getCode());
        payment.setPayMethod(payMethod.getName());
        payment.setAmount(amount);
        return payment;
    }
}
