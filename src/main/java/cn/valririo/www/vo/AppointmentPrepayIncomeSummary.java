/*
 * A settable pair of a pay method code and a prepay total.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * Appointment prepayments taken (or refunded) by one pay method.
 */
public class AppointmentPrepayIncomeSummary {
    /**
     * A boxed Integer, so it can be null when not set; compare codes with equals or after
     * unboxing.
     */
    private Integer payMethodCode;
    /**
     * Null until set.
     */
    private BigDecimal totalPrepayAount;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }

    public void setTotalPrepayAount(BigDecimal totalPrepayAount) {
        this.totalPrepayAount = totalPrepayAount;
    }
}
