/*
 * An immutable payment record that can be passed as Serializable; its fields are set only through
 * the constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A payment made on an appointment: the pay method's code and name, and the amount. */
public class AppointmentPayment implements Serializable {
    private int payMethod;
    private String payMethodName;
    private BigDecimal amount;

    /**
     * Leaves payMethod at 0 and the name and amount null.
     */
    public AppointmentPayment() {
    }

    /**
     * The values are stored as given, with no check on the code or the amount.
     */
    public AppointmentPayment(int payMethod, String payMethodName, BigDecimal amount) {
        this.payMethod = payMethod;
        this.payMethodName = payMethodName;
        this.amount = amount;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
