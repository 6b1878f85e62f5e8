/*
 * Serializable log entry for one tag weighing, kept locally until it is sent. It stores display
 * names next to the uids of the cashier, product, category and unit, so one entry can be shown
 * without a lookup. sentState and uploadCount track the sending, but nothing in this class changes
 * them; the code that sends entries must set the state and raise the count. quantity and
 * totalAmount are nullable BigDecimals stored as given, and no price is computed from them here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One weighing with a printed tag, kept until it is sent.
 */
public class TagWeighLog implements Serializable {
    private long uid;
    /**
     * operateType is a bare int whose values this class does not define. It reads 0 until set.
     */
    private int operateType;
    private String deviceName;
    private long cashierUid;
    private String cashierName;
    private long productUid;
    private String productName;
    private String productBarcode;
    private long categoryUid;
    private String categoryName;
    private long unitUid;
    private String unitName;
    /**
     * quantity and totalAmount are independent. Nothing here checks that totalAmount equals
     * quantity times a unit price.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private String remark;
    /**
     * Both timestamps are strings stored as given. updateDateTime is not refreshed when another
     * setter runs; the caller must set it.
     */
    private String operateDateTime;
    private String updateDateTime;
    /**
     * Both start at 0 and change only through their setters. This class never increments
     * uploadCount on its own.
     */
    private int sentState;
    private int uploadCount;
    /**
     * weightSn is a String kept apart from the long uid, and nothing here derives one from the
     * other.
     */
    private String weightSn;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getWeightSn() {
        return weightSn;
    }

    public void setWeightSn(String weightSn) {
        this.weightSn = weightSn;
    }

}
