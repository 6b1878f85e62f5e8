/*
 * Groups the in-order rows of one dining-car order under that order's uid and number. Nothing here
 * validates the fields, and every field is null after the no-argument constructor.
 */
package cn.valririo.www.mo.diningCar;

import java.util.List;

/**
 * The rows of an order filled in at the in-order (入库).
 */
public class DiningCarInOrder {
    private Long diningCardOrderUid;
    private String orderNo;
    /**
     * Holds the list reference it is given, not a copy. Changes made to the caller's list after
     * setUpdateItems or the constructor therefore show through getUpdateItems. The field is null
     * rather than empty until set.
     */
    private List<DiningCarInOrderItem> updateItems;

    public DiningCarInOrder() {
    }

    public DiningCarInOrder(Long diningCardOrderUid, String orderNo, List<DiningCarInOrderItem> updateItems) {
        this.diningCardOrderUid = diningCardOrderUid;
        this.orderNo = orderNo;
        this.updateItems = updateItems;
    }

    public Long getDiningCardOrderUid() {
        return diningCardOrderUid;
    }

    public void setDiningCardOrderUid(Long diningCardOrderUid) {
        this.diningCardOrderUid = diningCardOrderUid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<DiningCarInOrderItem> getUpdateItems() {
        return updateItems;
    }

    public void setUpdateItems(List<DiningCarInOrderItem> updateItems) {
        this.updateItems = updateItems;
    }
}
