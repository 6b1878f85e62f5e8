/*
 * Pairs one order header with its item list; both are stored as given, may be null until set, and
 * the list is returned as the same instance.
 */
package cn.valririo.www.hostclient.objects;

import java.util.List;

/**
 * A pending (hung) order with its items.
 */
public class PendingOrderExtend {
    private PendingOrder order;
    private List<PendingOrderItem> orderItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
