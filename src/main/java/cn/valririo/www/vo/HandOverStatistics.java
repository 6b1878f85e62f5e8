/*
 * An immutable row of the handover ticket. The three-argument constructor delegates to the
 * four-argument one with a show type of 0, so an empty amount prints blank unless 1 is passed.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A printed row of the handover ticket: its name, amount and count (either may be empty), and
 * how an empty amount prints (1: "-", otherwise blank).
 */
public class HandOverStatistics {
    private final String itemName;
    private final BigDecimal amount;
    /**
     * An Integer rather than an int, so a row can leave out the count entirely.
     */
    private final Integer count;
    private final int amountNullShowType;

    public HandOverStatistics(String itemName, BigDecimal amount, Integer count) {
        // A show type of 0 is not 1, so a null amount in such a row prints blank rather than "-".
        this(itemName, amount, count, 0);
    }

    public HandOverStatistics(String itemName, BigDecimal amount, Integer count, int amountNullShowType) {
        this.itemName = itemName;
        this.amount = amount;
        this.count = count;
        this.amountNullShowType = amountNullShowType;
    }

    public String getItemName() {
        return itemName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getCount() {
        return count;
    }

    public int getAmountNullShowType() {
        return amountNullShowType;
    }
}
