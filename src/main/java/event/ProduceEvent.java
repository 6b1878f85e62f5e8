/*
 * Wraps one produce order so it can travel over the bus; the order is set once in the constructor
 * and only read afterwards.
 */
package event;

import cn.valririo.www.mo.diningCar.ProduceOrder;

/**
 * Posted on the bus when a kitchen produce order (前厅出品) has been sent and its stock estimated.
 */
public class ProduceEvent {
    private final ProduceOrder order;

    public ProduceEvent(ProduceOrder order) {
        this.order = order;
    }

    public ProduceOrder getOrder() {
        return order;
    }
}
