/*
 * Non-serializable record of one fee charged on a sale. The fee amount is a BigDecimal that stays
 * null until set, while uid and feeType are primitives that read 0 before any setter runs. Nothing
 * in this class interprets the values of feeType.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A service fee charged on a sale: the fee rule's uid, name and type, and the fee.
 */
public class SdkServiceFee {
    private long uid;
    private String name;
    private BigDecimal serviceFee;
    private int feeType;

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

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }
}
