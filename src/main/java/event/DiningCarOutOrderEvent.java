/*
 * Carries one sent out-order and its send time, kept as a string, to the bus's subscribers; both
 * references are set in the constructor and never reassigned.
 */
package event;

import cn.valririo.www.mo.diningCar.DiningCarOutOrder;

/**
 * Posted on the bus when an out-order (出库) has been sent.
 */
public class DiningCarOutOrderEvent {
    private final String datetime;
    private final DiningCarOutOrder order;

    public DiningCarOutOrderEvent(String datetime, DiningCarOutOrder order) {
        this.datetime = datetime;
        this.order = order;
    }

    public String getDatetime() {
        return datetime;
    }

    public DiningCarOutOrder getOrder() {
        return order;
    }
}
