/*
 * Holds one appointment as a Serializable bean that callers fill through setters and read through
 * getters. appointmentNo, pickupStoreName, remarks, status and beReservedorUid have getters only,
 * so they keep their defaults unless the field is written directly. The only derived value is
 * getRestAmount, which works out the unpaid part from appointAmount and prepayAount. Because the
 * class is Serializable, the payments list and its AppointmentPayment entries are written with it
 * and must themselves be serializable.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.AppointmentPayment;

/**
 * A customer's appointment (pre-order, e.g. a cake to be baked): who booked it and for when, how
 * it is picked up or delivered, its amount, the prepaid part and its payments. Status 1 is paid
 * in full.
 */
public class Appointment implements Serializable {
    private String sysAppointmentNo;
    private String appointmentNo;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String pickupStoreName;
    /** 2 is delivery; anything else self pickup. */
    private int pickupType;
    private String beginDateTime;
    private String createdDatetime;
    private String remarks;
    private int status;
    private long beReservedorUid;
    private BigDecimal appointAmount;
    /**
     * May be null; getRestAmount treats a null prepaid part as nothing paid.
     */
    private BigDecimal prepayAount;
    private List<AppointmentPayment> payments;

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getStatus() {
        return status;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    /** What is left to pay: the amount less the prepaid part. */
    public BigDecimal getRestAmount() {
        // A null amount counts as 0, so an appointment with only a prepaid part of 50 gives -50;
        // nothing here keeps the result at or above zero.
        BigDecimal amount = appointAmount == null ? BigDecimal.ZERO : appointAmount;
        // For example, an amount of 200 with 50 prepaid gives 150, and a null prepaid part gives
        // 200 unchanged.
        return prepayAount == null ? amount : amount.subtract(prepayAount);
    }

    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }
}
