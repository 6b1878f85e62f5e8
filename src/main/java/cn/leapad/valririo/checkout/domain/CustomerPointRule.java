/*
 * Plain serializable bean of a point-earning rule, with the same uid, name and amount that the
 * local customerPointRule table holds. amount is the spend that earns one point; no method here
 * applies it.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A rule for earning customer points: amount spent for one point.
 */
public class CustomerPointRule implements Serializable {
    private long uid;
    private String name;
    private BigDecimal amount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
