package cn.valririo.www.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.valririo.www.vo.ItemAttribute;
import dimen.ResourceUtil;

public class QuantityFormat {

    public static String getString(int resId, Object... args) {
        return ResourceUtil.getString(resId, args);
    }

    /** Attributes without an extra price get a price of 0; a null list is left alone. */
    public static void normalizeAttributes(List<ItemAttribute> attributes) {
        if (attributes == null) {
            return;
        }
        for (ItemAttribute attribute : attributes) {
            if (attribute.getAttributePrice() == null) {
                attribute.setAttributePrice(BigDecimal.ZERO);
            }
        }
    }

    /** A yyyy-MM-dd HH:mm:ss text as a Date, or null when it is missing or not in that form. */
    public static Date parseDatetime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
