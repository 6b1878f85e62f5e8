/*
 * Describes one out-order of a dining car: the user, the order's uid and number, the car number, a
 * remark, the creation time as text, and the products taken. Fields are stored exactly as set,
 * with no validation, and are null after the no-argument constructor.
 */
package cn.valririo.www.mo.diningCar;

import java.util.List;

/**
 * An out-order (出库): the products a dining car takes out.
 */
public class DiningCarOutOrder {
    /**
     * userId is an Integer while uid is a Long, so the two cannot be swapped in the constructor
     * without a compile error.
     */
    private Integer userId;
    private Long uid;
    private String diningCarNo;
    private String orderNo;
    private String remark;
    private String createDateTime;
    /**
     * Stored by reference, so editing the list passed in, after construction or setItems, also
     * changes the items this order reports.
     */
    private List<DiningCarOutOrderItem> items;

    public DiningCarOutOrder() {
    }

    public DiningCarOutOrder(Integer userId, Long uid, String diningCarNo, String orderNo, String remark, String createDateTime, List<DiningCarOutOrderItem> items) {
        this.userId = userId;
        this.uid = uid;
        this.diningCarNo = diningCarNo;
        this.orderNo = orderNo;
        this.remark = remark;
        this.createDateTime = createDateTime;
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

    public String getDiningCarNo() {
        return diningCarNo;
    }

    public void setDiningCarNo(String diningCarNo) {
        this.diningCarNo = diningCarNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public List<DiningCarOutOrderItem> getItems() {
        return items;
    }

    public void setItems(List<DiningCarOutOrderItem> items) {
        this.items = items;
    }
}
