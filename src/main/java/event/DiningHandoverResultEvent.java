/*
 * Carries one settled dining car's trip to the bus's subscribers: the out time and back time as
 * strings, with the in-order and the handover amounts. All four values are set once in the
 * constructor and only read afterwards.
 */
package event;

import cn.valririo.www.mo.diningCar.DiningCarHandover;
import cn.valririo.www.mo.diningCar.DiningCarInOrder;

/**
 * Posted on the bus when a dining car has been settled (交账): its out time, back time, the
 * in-order and the handover amounts.
 */
public class DiningHandoverResultEvent {
    private final String outDatetime;
    /**
     * Kept beside outDatetime so a subscriber has both ends of the trip; neither time is parsed or
     * checked here.
     */
    private final String backDatetime;
    private final DiningCarInOrder inOrder;
    private final DiningCarHandover handover;

    public DiningHandoverResultEvent(String outDatetime, String backDatetime, DiningCarInOrder inOrder,
            DiningCarHandover handover) {
        this.outDatetime = outDatetime;
        this.backDatetime = backDatetime;
        this.inOrder = inOrder;
        this.handover = handover;
    }

    public String getOutDatetime() {
        return outDatetime;
    }

    public String getBackDatetime() {
        return backDatetime;
    }

    public DiningCarInOrder getInOrder() {
        return inOrder;
    }

    public DiningCarHandover getHandover() {
        return handover;
    }
}
