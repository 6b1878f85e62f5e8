/*
 * Wraps one page of dining-car orders in a single list field. The list is stored and returned by
 * reference and is null until set.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.util.List;

/**
 * A page of dining-car orders.
 */
public class DiningCarOrderPages implements Serializable {
    private List<DiningCarOrder> diningCarOrders;

    public List<DiningCarOrder> getDiningCarOrders() {
        return diningCarOrders;
    }

    public void setDiningCarOrders(List<DiningCarOrder> diningCarOrders) {
        this.diningCarOrders = diningCarOrders;
    }
}
