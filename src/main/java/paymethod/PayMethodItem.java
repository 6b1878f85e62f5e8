/*
 * Holds one part of a split payment. After construction only the pay method can change, while the
 * amount and index stay as given.
 */
package paymethod;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** One part of a payment: the method chosen for it, its amount and its place among the parts. */
public class PayMethodItem {
    private SdkCustomerPayMethod payMethod;
    private BigDecimal amount;
    private int index;

    public PayMethodItem(SdkCustomerPayMethod payMethod, BigDecimal amount, int index) {
        this.payMethod = payMethod;
        this.amount = amount;
        // The index is stored as passed; nothing here checks it against the other parts.
        this.index = index;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getIndex() {
        return index;
    }
}
