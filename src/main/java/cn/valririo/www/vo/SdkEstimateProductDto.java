/*
 * Groups one estimate: the cashier who made it, a remark, its time as text, an operation type, and
 * the per-product stock lines it sets.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * A stock estimate (沽清): the stock to set for each product.
 */
public class SdkEstimateProductDto {
    /**
     * All scalar fields are boxed, so each can be null when not supplied.
     */
    private Long uid;
    private Long cashierUid;
    private String remark;
    private String dateTime;
    /**
     * A bare Integer code; this class gives no meaning to its values.
     */
    private Integer operateType;
    /**
     * Null until set; the getter hands back the same list object, so edits through it change this
     * estimate.
     */
    private List<SdkEstimateProductItem> estimateProducts;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public List<SdkEstimateProductItem> getEstimateProducts() {
        return estimateProducts;
    }

    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
    }
}
