/*
 * Hands one sent in-order, with its send time as a string, to the bus's subscribers; the two
 * values are set in the constructor and never reassigned.
 */
package event;

import cn.valririo.www.mo.diningCar.DiningCarInOrder;

/**
 * Posted on the bus when an in-order (入库) has been sent: the back quantities of an out-order.
 */
public class DiningInOrderEvent {
    private final String datetime;
    private final DiningCarInOrder inOrder;

    public DiningInOrderEvent(String datetime, DiningCarInOrder inOrder) {
        this.datetime = datetime;
        this.inOrder = inOrder;
    }

    public String getDatetime() {
        return datetime;
    }

    public DiningCarInOrder getInOrder() {
        return inOrder;
    }
}
