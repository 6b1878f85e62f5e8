/*
 * Carries only the terminal's error message, which is set once in the constructor since there is
 * no setter.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;

/**
 * What a payment terminal answered to a request (payment or settlement): its error message when
 * it failed.
 */
public class PayResultData implements Serializable {
    private String errorMessage;

    public PayResultData(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
