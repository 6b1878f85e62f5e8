/*
 * Serializable bean of a pass product: uid, description and timeLimitable.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

/**
 * A pass (a card good for a number of uses) sold to customers.
 */
public class PassProduct implements Serializable {
    private long uid;
    private String description;
    /**
     * Boxed, so it can be null when the value is absent; unboxing it without a check throws a
     * NullPointerException.
     */
    private Integer timeLimitable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }
}
