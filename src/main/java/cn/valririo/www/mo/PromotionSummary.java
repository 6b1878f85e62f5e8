/*
 * Read-only view of one discount kind's totals; it offers getters only.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * The discounts of one kind given in the shift: the kind, their amount and on how many receipts.
 */
public class PromotionSummary {
    private String promotionName;
    /**
     * Defaults to zero, so an entry never given an amount reads as 0 rather than null.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private int receiptCnt;

    public String getPromotionName() {
        return promotionName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }
}
