/*
 * Carries a payment terminal's answer: a result code, an error message and the payments it
 * reported.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a payment terminal answered (resultCode 0 paid), with its message and the payments it
 * reports.
 */
public class PayEquipmentResult implements Serializable {
    private int resultCode;
    private String errorMessage;
    /**
     * Starts as an empty list under both constructors, so callers can loop over it without a null
     * check. The getter returns this same list.
     */
    private List<Object> thirdPartyPayments = new ArrayList<>();

    public PayEquipmentResult() {
    }

    public PayEquipmentResult(int resultCode, String errorMessage) {
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Object> getThirdPartyPayments() {
        return thirdPartyPayments;
    }
}
