package cn.leapad.valririo.checkout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic of the checkout: rates are percentages of OneHundred, worked to DefaultDigit
 * places, and an amount to pay is rounded to the cent.
 */
public class NumberUtil {
    public static final BigDecimal OneHundred = BigDecimal.valueOf(100);
    /** Places kept by intermediate divisions, before the money is rounded. */
    public static final int DefaultDigit = 4;

    /** The amount to the cent, half up: 15.005 gives 15.01. */
    public static BigDecimal getMoneyAfterRound(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP);
    }
}
