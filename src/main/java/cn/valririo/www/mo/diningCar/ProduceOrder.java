/*
 * Holds one produce order of the kitchen: the user, the order's uid, a remark, the produce time as
 * text, and its items. Fields are stored as set with no checks. The items list is kept by
 * reference, so changes to the caller's list show through getItems.
 */
package cn.valririo.www.mo.diningCar;

import java.util.List;

/**
 * A produce order (前厅出品) of the kitchen.
 */
public class ProduceOrder {
    /**
     * userId is an Integer and uid a Long. Each ProduceOrderItem also carries its own userId, uid
     * and orderUid, and nothing here keeps those in step with this order.
     */
    private Integer userId;
    private Long uid;
    private String remark;
    private String produceDatetime;
    private List<ProduceOrderItem> items;

    public ProduceOrder() {
    }

    public ProduceOrder(Integer userId, Long uid, String remark, String produceDatetime, List<ProduceOrderItem> items) {
        this.userId = userId;
        this.uid = uid;
        this.remark = remark;
        this.produceDatetime = produceDatetime;
        this.items = items;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProduceDatetime() {
        return produceDatetime;
    }

    public void setProduceDatetime(String produceDatetime) {
        this.produceDatetime = produceDatetime;
    }

    public List<ProduceOrderItem> getItems() {
        return items;
    }

    public void setItems(List<ProduceOrderItem> items) {
        this.items = items;
    }
}
