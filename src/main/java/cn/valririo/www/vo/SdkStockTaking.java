/*
 * Non-serializable header of one stocktaking, holding the cashier uid, a remark, two type codes
 * and the list of counted items. Every field is a boxed type or a reference, so each one stays
 * null when absent instead of reading 0. Code that unboxes cashierUid, stockTakingType or
 * operateType must check for null first. The item list is not created here, and the setter keeps
 * the caller's own list.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * A stocktaking (盘点): the counted stock of products.
 */
public class SdkStockTaking {
    private Long cashierUid;
    private String remark;
    private Integer stockTakingType;
    private Integer operateType;
    private List<SdkStockTakingItem> sdkStockTakingItems;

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

    public Integer getStockTakingType() {
        return stockTakingType;
    }

    public void setStockTakingType(Integer stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public List<SdkStockTakingItem> getSdkStockTakingItems() {
        return sdkStockTakingItems;
    }

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }
}
