package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Decimals as the text the database stores.
 */
public class NumberUtil {

    /** Plain text of the value (no exponent), or null for null. */
    public static String toDecimalString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }
}
