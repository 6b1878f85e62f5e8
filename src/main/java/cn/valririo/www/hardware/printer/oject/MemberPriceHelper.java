/*
 * Builds the member-price text of a product for label templates: replaceMemberPricesWithSubtotal
 * wraps the SdkProduct and quantity in a Product and hands it, with the base unit name, to
 * getMemberPrices, which reads the customer price, formats it with the currency symbol and, when
 * asked and a quantity is given, appends the subtotal.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkProduct;
import dimen.ResourceUtil;
import ram.CurrencyConstants;

/**
 * The member price of a product for labels, as "会员价:¥12.00/个", with the quantity's
 * subtotal at that price where asked ("会员价:¥12.00/个 小计:¥24.00"). Products without a member
 * price give "".
 */
public class MemberPriceHelper {
    public static final String MEMBER_PRICES_WITH_SUBTOTAL = "#{多级会员价(含小计)}";

    /** Fills #{多级会员价(含小计)} with the member price and the subtotal of the quantity. */
    public static String replaceMemberPricesWithSubtotal(BasePrintJob job, String parameter, SdkProduct sdkProduct, BigDecimal qty) {
        // A missing base unit becomes "", which getMemberPrices takes as no unit, so the "/unit"
        // part is left out.
        String unitName = sdkProduct.getBaseUnitName() == null ? "" : sdkProduct.getBaseUnitName();
        return parameter.replace(MEMBER_PRICES_WITH_SUBTOTAL, getMemberPrices(new Product(sdkProduct, qty), qty, unitName, true));
    }

    public static String getMemberPrices(Product product, BigDecimal qty, String unitName, boolean withSubtotal) {
        BigDecimal price = product.getSdkProduct().getCustomerPrice();
        if (price == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(ResourceUtil.getString(R.string.customer_price)).append(':')
                .append(CurrencyConstants.symbol).append(NumberUtil.formatAmount(price));
        if (unitName != null && !unitName.isEmpty()) {
            text.append('/').append(unitName);
        }
        // A null quantity drops the subtotal even when it is asked for, leaving only the price and
        // unit.
        if (withSubtotal && qty != null) {
            text.append(' ').append(ResourceUtil.getString(R.string.subtotal)).append(':')
                    .append(CurrencyConstants.symbol).append(NumberUtil.formatAmount(price.multiply(qty)));
        }
        return text.toString();
    }
}
