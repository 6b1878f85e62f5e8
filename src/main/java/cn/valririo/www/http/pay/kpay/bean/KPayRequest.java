/*
 * Describes one payment to send to the KPay terminal. The pay method, amount and payment id are
 * final and fixed by the constructor. The online pay code is the only mutable field and stays null
 * until setOnlinePayCode is called. Because the class is Serializable, its SdkCustomerPayMethod
 * must also be serializable for the object to be written.
 */
package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A payment asked of the KPay terminal: method, amount, payment id and, when scanned, the customer's code. */
public class KPayRequest implements Serializable {
    private final SdkCustomerPayMethod payMethod;
    private final BigDecimal amount;
    private final String paymentId;
    private String onlinePayCode;

    public KPayRequest(SdkCustomerPayMethod payMethod, BigDecimal amount, String paymentId) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.paymentId = paymentId;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOnlinePayCode() {
        return onlinePayCode;
    }

    public void setOnlinePayCode(String onlinePayCode) {
        this.onlinePayCode = onlinePayCode;
    }
}
