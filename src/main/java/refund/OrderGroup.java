/*
 * Groups one takeout order's items into the rows of an expandable refund list, acting as the
 * Parent those rows come from. The constructor builds the rows once, each an OrderItem that points
 * back to this group, and getAmount sums the same items.
 */
package refund;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.Parent;
import cn.valririo.www.vo.web_order.Item;

/**
 * A takeout order in the refund list with its rows: the detail title, its products, the refund row.
 */
public class OrderGroup implements Parent<OrderItem> {
    private final long orderId;
    private final List<Item> items;
    private final List<OrderItem> childList = new ArrayList<>();

    public OrderGroup(long orderId, List<Item> items) {
        this.orderId = orderId;
        this.items = items;
        // Rows always run title, then the products in item order, then refund. An order of 3 items
        // therefore has 5 rows, and an empty item list still gives 2.
        childList.add(new OrderItem(OrderItem.TITLE, null, this));
        for (Item item : items) {
            childList.add(new OrderItem(OrderItem.PRODUCT, item, this));
        }
        childList.add(new OrderItem(OrderItem.REFUND, null, this));
    }

    public long getOrderId() {
        return orderId;
    }

    /** The order's amount: its products' totals added up. */
    public BigDecimal getAmount() {
        // Items with no total are skipped, so an order with none counted comes to zero.
        BigDecimal amount = BigDecimal.ZERO;
        for (Item item : items) {
            if (item.getProductTotalAmount() != null) {
                amount = amount.add(item.getProductTotalAmount());
            }
        }
        return amount;
    }

    @Override
    public List<OrderItem> getChildList() {
        return childList;
    }

    public int childCount() {
        return childList.size();
    }
}
