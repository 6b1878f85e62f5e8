/*
 * getTypeValue gives each discount kind's fixed back-end number, which stays the same if the
 * constants are reordered, unlike ordinal().
 */
package cn.leapad.valririo.checkout.vo;

/**
 * The kinds of discount on a ticket, with the number the back end reports each as.
 */
public enum DiscountType {
    NONE(0),
    CUSTOMER_DISCOUNT(1),
    PROMOTION(2),
    ITEM_MANUAL_DISCOUNT(3),
    ITEM_MANUAL_GIFT(4),
    COUPON(5),
    ORDER_MANUAL_DISCOUNT(6);

    private final int typeValue;

    DiscountType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
