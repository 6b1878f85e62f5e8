/*
 * Holds one gratuity choice: its uid and its rate.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A gratuity the cashier can pick: a rate in percent of the bill.
 */
public class SyncTicketGratuityRuleItem extends Entity {
    private long uid;
    /**
     * A percentage of the bill, so a rate of 10 on a bill of 200 gives 20. BigDecimal keeps rates
     * such as 12.5 exact.
     */
    private BigDecimal rate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
