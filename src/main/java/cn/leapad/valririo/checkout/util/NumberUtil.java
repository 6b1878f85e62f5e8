/*
 * Holds checkout money constants and rounds an amount to pay by delegating to
 * CashierState.roundAmount.
 */
package cn.leapad.valririo.checkout.util;

import java.math.BigDecimal;

import cashier.CashierState;
import ram.AppConfig;

/**
 * Money arithmetic of the checkout: rates are percentages of OneHundred, worked to DefaultDigit
 * places, and an amount to pay is rounded by the configured round type.
 */
public class NumberUtil {
    public static final BigDecimal OneHundred = BigDecimal.valueOf(100);
    /** Places kept by intermediate divisions, before the money is rounded. */
    public static final int DefaultDigit = 4;

    /** The amount rounded as the store rounds amounts to pay (AppConfig.amountRoundType). */
    public static BigDecimal getMoneyAfterRound(BigDecimal money) {
        // AppConfig.amountRoundType is read on each call, so a changed setting applies to the next
        // amount rounded.
        return CashierState.roundAmount(AppConfig.amountRoundType, money);
    }
}
