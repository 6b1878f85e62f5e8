/*
 * A plain holder of one pending order's header data, read and written only through getters and
 * setters with no checks. The items live apart, in PendingOrderItem, and PendingOrderExtend pairs
 * the two. Primitive ids and counts read 0 until set, while every BigDecimal, String, wrapper and
 * list field is null until set. Callers must check those fields before doing arithmetic or
 * parsing.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A pending (hung) order of a table: its amounts, guests, table, source and times.
 */
public class PendingOrder {
    /**
     * Like the other primitive long ids below, reads 0 when never set.
     */
    private long uid;
    private long groupUid;
    /**
     * A wrapper, unlike the long ids, so it can be null; unboxing it into an int while it is null
     * throws.
     */
    private Integer userId;
    /**
     * This and the other BigDecimal amounts are null until set, so any sum over them needs a null
     * check first.
     */
    private BigDecimal discount;
    private BigDecimal entirePrice;
    private BigDecimal totalAmount;
    private BigDecimal tipFee;
    private BigDecimal serviceFee;
    private BigDecimal taxAmount;
    /**
     * A primitive int, so 0 until set.
     */
    private int peopleCount;
    private String remark;
    /** The guiders as JSON. */
    private String guiders;
    private long cashierUid;
    private long regionUid;
    private long tableUid;
    private long tableStatusUid;
    /**
     * Null until set, so a switch over it throws while it is unset.
     */
    private PendingOrderSourceType sourceType;
    /**
     * Null until set, like the amounts.
     */
    private BigDecimal quantity;
    /**
     * The times here are plain strings, stored as given without parsing.
     */
    private String createdDateTime;
    private String updatedDateTime;
    /** The business day time it was created. */
    private String busiCreateDateTime;
    private String openTableTime;
    private BigDecimal deposit;
    private long sourceUid;
    /** Source order numbers, comma-joined. */
    private String sourceNumber;
    /**
     * Stored as the caller's list, not a copy.
     */
    private ArrayList<ServiceFeeInfo> serviceFeeInfos;
    /**
     * A plain long, 0 until set; nothing here changes it on its own.
     */
    private long rowVersion;
    private String orderNo;
    private long customerUid;
    private BigDecimal unpaidAmount;
    /** Sell price times quantity of its items, before discounts. */
    private BigDecimal originalTotalAmount;
    private String dishDelReason;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public PendingOrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getBusiCreateDateTime() {
        return busiCreateDateTime;
    }

    public void setBusiCreateDateTime(String busiCreateDateTime) {
        this.busiCreateDateTime = busiCreateDateTime;
    }

    public String getOpenTableTime() {
        return openTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        this.openTableTime = openTableTime;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public ArrayList<ServiceFeeInfo> getServiceFeeInfos() {
        // Returns the stored list itself, so changes made through it show in this order.
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(ArrayList<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public BigDecimal getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }
}
