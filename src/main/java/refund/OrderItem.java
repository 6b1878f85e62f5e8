/*
 * Holds one refund-list row: its view type, the product it shows and the order it belongs to.
 */
package refund;

import cn.valririo.www.vo.web_order.Item;

/**
 * A row under a takeout order in the refund list: its detail title (type 1), one of its products
 * (type 2) or its refund row (type 3).
 */
public class OrderItem {
    public static final int TITLE = 1;
    public static final int PRODUCT = 2;
    public static final int REFUND = 3;

    private final int type;
    private final Item item;
    private final OrderGroup order;

    public OrderItem(int type, Item item, OrderGroup order) {
        this.type = type;
        // Null for TITLE and REFUND rows, as OrderGroup builds them.
        this.item = item;
        this.order = order;
    }

    public int viewType() {
        return type;
    }

    public Item getItem() {
        return item;
    }

    /**
     * The owning group, through which a row reaches its order's id and amount.
     */
    public OrderGroup getOrder() {
        return order;
    }
}
