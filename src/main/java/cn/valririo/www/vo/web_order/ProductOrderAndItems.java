/*
 * Adds the list of item lines to Productorder's order fields, so an order and its lines travel as
 * one object.
 */
package cn.valririo.www.vo.web_order;

import java.util.ArrayList;
import java.util.List;

/**
 * A web (takeout) order with its items.
 */
public class ProductOrderAndItems extends Productorder {
    private List<Item> orderItems = new ArrayList<>();

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }
}
