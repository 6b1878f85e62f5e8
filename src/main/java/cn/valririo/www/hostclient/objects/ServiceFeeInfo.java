/*
 * Holds one service fee of a pending order as an immutable value: every field is final, set once
 * by the constructor and only read afterwards. Keeping the fee both before and after change lets a
 * reader see what was altered without recomputing it.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;

/**
 * A service fee of a pending order: its state (0 as the fee rule gives it, otherwise changed by
 * hand), the fee before and after change, and the fee rule's uid, name and type.
 */
public class ServiceFeeInfo {
    private final int serviceFeeState;
    private final BigDecimal oriServiceFee;
    private final BigDecimal serviceFee;
    private final long serviceFeeUid;
    private final String serviceFeeName;
    private final int serviceFeeType;

    /**
     * Takes the values in field order and stores them unchecked; nothing rejects a null fee or
     * name.
     */
    public ServiceFeeInfo(int serviceFeeState, BigDecimal oriServiceFee, BigDecimal serviceFee, long serviceFeeUid,
                          String serviceFeeName, int serviceFeeType) {
        this.serviceFeeState = serviceFeeState;
        this.oriServiceFee = oriServiceFee;
        this.serviceFee = serviceFee;
        this.serviceFeeUid = serviceFeeUid;
        this.serviceFeeName = serviceFeeName;
        this.serviceFeeType = serviceFeeType;
    }

    public int getServiceFeeState() {
        return serviceFeeState;
    }

    public BigDecimal getOriServiceFee() {
        return oriServiceFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public long getServiceFeeUid() {
        return serviceFeeUid;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public int getServiceFeeType() {
        return serviceFeeType;
    }
}
