package ram;

/**
 * The currency the app shows amounts in.
 */
public class CurrencyConstants {
    public static String symbol = "¥";

    /** The shown name (string resource) of each discount type, by DiscountType name. */
    public static final java.util.Map<String, Integer> discountTypeNameIds = new java.util.HashMap<>();

    static {
        discountTypeNameIds.put("CUSTOMER_DISCOUNT", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_customer);
        discountTypeNameIds.put("PROMOTION", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_promotion);
        discountTypeNameIds.put("ITEM_MANUAL_DISCOUNT", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_item_manual);
        discountTypeNameIds.put("ITEM_MANUAL_GIFT", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_item_gift);
        discountTypeNameIds.put("COUPON", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_coupon);
        discountTypeNameIds.put("ORDER_MANUAL_DISCOUNT", cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.discount_type_order_manual);
    }
}
