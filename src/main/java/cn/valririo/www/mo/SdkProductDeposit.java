/*
 * Groups a deposit's items under one uid with a free-text remark. The item list is null until set.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * A customer's goods deposit record and its items.
 */
public class SdkProductDeposit {
    private long uid;
    private String remark;
    /**
     * Kept in the order given to setItems. The list is stored as passed, not copied.
     */
    private List<SdkProductDepositItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }
}
