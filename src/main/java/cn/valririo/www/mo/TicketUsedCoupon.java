/*
 * Holds a coupon name and a count, fixed by the two-argument constructor since there are no
 * setters. The no-argument form leaves name null and count 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** Coupons of one kind used on a ticket: their name and how many. */
public class TicketUsedCoupon implements Serializable {
    private String name;
    private int count;

    public TicketUsedCoupon() {
    }

    public TicketUsedCoupon(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
