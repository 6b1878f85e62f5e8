/*
 * Carries one stored-value charge rule as a serializable bean of plain fields with no logic of its
 * own. Each field is filled one by one through its setter. Nothing here checks that the amounts
 * are present, that the dates are in order, or that giftType, chargeType or enable hold a known
 * code.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A stored-value charge rule (local table chargerule): pay requireAmount, get giftAmount (or, with
 * giftType 4, the rule's gift items) on the customer's account; chargeType 1 is a recharge on
 * sale, paymethods lists the pay-method codes it may be paid with (empty: any).
 */
public class ChargeRule implements Serializable {
    private long uid;
    private String name;
    /**
     * Both amounts start null, unlike the int and long fields, so a rule that has not been filled
     * in has no amount at all rather than zero.
     */
    private BigDecimal requireAmount;
    private BigDecimal giftAmount;
    private int giftType;
    /**
     * Kept as one string rather than a list; splitting it into codes is left to whoever reads it.
     */
    private String paymethods;
    private int chargeType;
    private int enable;
    /**
     * Start and expiry are held as text and are never parsed or compared here.
     */
    private String startDate;
    private String expiredDate;
    /**
     * A long, so it is 0 until it is set.
     */
    private long customerCategoryUid;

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

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
