/*
 * One ticket line: its uid, the product object it sells, a display name, a quantity, a line total
 * and remarks.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A line of a ticket: product, name, quantity and line total.
 */
public class SdkTicketItem {
    private long uid;
    private SdkProduct sdkProduct;
    /**
     * name is a separate field from sdkProduct, and nothing here copies one into the other. The
     * two can therefore differ, and name can still be read when sdkProduct is null.
     */
    private String name;
    /**
     * quantity is a BigDecimal, so it can hold fractional amounts such as 0.5. totalAmount is
     * stored as given and is never computed from quantity here.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private String remarks;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
