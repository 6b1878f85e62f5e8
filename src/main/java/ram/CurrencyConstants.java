/*
 * Keeps the currency symbol shown with amounts and the string resource id for each discount type's
 * name. The map is filled once when the class loads, keyed by the type's name.
 */
package ram;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * The currency the app shows amounts in.
 */
public class CurrencyConstants {
    /**
     * Mutable, so any code that changes it changes the symbol for every later display.
     */
    public static String symbol = "¥";

    /** The shown name (string resource) of each discount type, by DiscountType name. */
    public static final Map<String, Integer> discountTypeNameIds = new HashMap<>();

    static {
        // The keys are DiscountType names, so a lookup uses the type's name; a type not put here
        // gives null from get.
        discountTypeNameIds.put("CUSTOMER_DISCOUNT", R.string.discount_type_customer);
        discountTypeNameIds.put("PROMOTION", R.string.discount_type_promotion);
        discountTypeNameIds.put("ITEM_MANUAL_DISCOUNT", R.string.discount_type_item_manual);
        discountTypeNameIds.put("ITEM_MANUAL_GIFT", R.string.discount_type_item_gift);
        discountTypeNameIds.put("COUPON", R.string.discount_type_coupon);
        discountTypeNameIds.put("ORDER_MANUAL_DISCOUNT", R.string.discount_type_order_manual);
    }
}
