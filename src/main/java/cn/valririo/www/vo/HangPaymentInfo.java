/*
 * An immutable pair of a held receipt's uid and the amount paid for it. Both values are fixed by
 * the constructor.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A payment made for a held receipt (a self-order paid by the guest): the receipt and the amount.
 */
public class HangPaymentInfo {
    /**
     * A primitive long, so it always holds a uid value and is never null.
     */
    private long hangOrderUid;
    private BigDecimal payAmount;

    public HangPaymentInfo(long hangOrderUid, BigDecimal payAmount) {
        this.hangOrderUid = hangOrderUid;
        this.payAmount = payAmount;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }
}
