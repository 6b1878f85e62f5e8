package cn.valririo.www.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkProduct;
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

    /** A print template ready to fill: Windows line ends made plain; null stays null. */
    public static String format(String template) {
        return template == null ? null : template.replace("\r\n", "\n");
    }

    /** A quantity or amount as plain text: 2.500 gives "2.5". */
    public static String format(BigDecimal value) {
        return NumberUtil.formatDecimal(value);
    }

    /** A name for a table column: empty for null, printer commands removed. */
    public static String formatName(String name) {
        return name == null ? "" : removeCommands(name);
    }

    /** The text without printer commands (control characters and the byte after each ESC/GS). */
    public static String removeCommands(String text) {
        return text.replaceAll("[\\u001B\\u001D].[^\\u0020-\\uFFFF]?|[\\u0000-\\u001F]", "");
    }

    /** The line's quantity with its unit: a weighed product to the gram, as "1.250kg"; a counted one as "2个". */
    public static String formatWeight(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        String unit = sdkProduct.getBaseUnitName() == null ? "" : sdkProduct.getBaseUnitName();
        return (sdkProduct.isWeighting() ? NumberUtil.formatWeight(product.getQty()) : NumberUtil.formatDecimal(product.getQty())) + unit;
    }
}
