/*
 * Converts BigDecimal values to display and storage text, with a fixed rule for each kind of
 * value: two places for amounts, three for weights, and no trailing zeros otherwise. It parses
 * text back leniently, falling back to a default instead of throwing, and makes random ids and
 * strings. Every method is static and keeps no shared state.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Formats and parses amounts, quantities and weights, and writes decimals as the text the database
 * stores.
 */
public class NumberUtil {
    public static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    /** No discount: 100 percent. */
    public static final BigDecimal DEFAULT_DISCOUNT = BigDecimal.valueOf(100);
    /** The quantity of a line that is marked rather than counted (its flag is -993684 too). */
    public static final BigDecimal MARKER_QTY = BigDecimal.valueOf(-993684);

    /** An amount to the cent: 12.5 gives "12.50", null gives "0.00". */
    public static String formatAmount(BigDecimal amount) {
        // HALF_UP rounds 12.345 to "12.35", and toPlainString never uses exponent notation.
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount nothing is owed of: 0.00. */
    public static BigDecimal defaultAmount() {
        // Scale 2 makes the value print as "0.00". BigDecimal.equals counts 0 and 0.00 as
        // different, so compare it with compareTo.
        return BigDecimal.ZERO.setScale(2);
    }

    /** A discount percentage as text; null is no discount, "100". */
    public static String formatDiscount(BigDecimal discount) {
        return formatDecimal(discount == null ? DEFAULT_DISCOUNT : discount);
    }

    /** Plain text without needless trailing zeros: 12.50 gives "12.5", 3.000 gives "3". */
    public static String formatDecimal(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        BigDecimal stripped = value.stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2, which has scale -2; setting the scale back to 0
        // gives the value a non-negative scale, and it prints as "100".
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped.toPlainString();
    }

    /** A whole number as text: 3 gives "3". */
    public static String formatInteger(int value) {
        return String.valueOf(value);
    }

    /** Kilograms to the gram: 0.12 gives "0.120". */
    public static String formatWeight(BigDecimal weight) {
        if (weight == null) {
            weight = BigDecimal.ZERO;
        }
        // Scale 3 keeps whole grams: 1.2345 kg rounds HALF_UP to "1.235".
        return weight.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isNumber(String str) {
        // Whitespace around the number is allowed, so " 3.5 " counts. BigDecimal also accepts
        // signs and exponents, so "-1e3" counts too.
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Zero when the text is not a number. */
    public static BigDecimal parseDecimal(String str) {
        return parseDecimalOrDefault(str, BigDecimal.ZERO);
    }

    public static BigDecimal parseDecimalOrDefault(String str, BigDecimal defaultValue) {
        return isNumber(str) ? new BigDecimal(str.trim()) : defaultValue;
    }

    /** A new uid: the current time in milliseconds followed by three random digits. */
    public static long generateUid() {
        // Multiplying by 1000 frees the three lowest digits for the random value from 0 to 999:
        // time 5 ms and a draw of 42 give 5042.
        return System.currentTimeMillis() * 1000L + ThreadLocalRandom.current().nextInt(1000);
    }

    /** That many random letters and digits. */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(ThreadLocalRandom.current().nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static boolean isNullOrZero(BigDecimal value) {
        // signum ignores scale, so 0.00 counts as zero, which equals(BigDecimal.ZERO) would not
        // do.
        return value == null || value.signum() == 0;
    }

    /** True when the value has no fraction: 3.00 is, 2.5 is not. */
    public static boolean isWholeNumber(BigDecimal value) {
        return value != null && value.stripTrailingZeros().scale() <= 0;
    }

    /** Plain text of the value (no exponent), or null for null. */
    public static String toDecimalString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }
}
