/*
 * Serializable bean of one gift belonging to a stored-value charge rule.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * What a stored-value charge rule gives: giftType 0 is an amount of money.
 */
public class SyncChargeRuleGiftItem extends Entity {
    private long uid;
    /**
     * The uid of the charge rule this gift belongs to.
     */
    private long chargeRuleUid;
    /**
     * 0 means giftAmount is money; no other value is given a meaning in this code.
     */
    private int giftType;
    /**
     * A BigDecimal, so amounts keep exact decimals.
     */
    private BigDecimal giftAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getChargeRuleUid() {
        return chargeRuleUid;
    }

    public void setChargeRuleUid(long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }
}
