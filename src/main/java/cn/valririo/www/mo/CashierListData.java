/*
 * Holds one row of a handover list as plain mutable fields. The amount starts at zero rather than
 * null, and count stays zero unless it is set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * One row of a handover list: a name, its amount and (when counted) how many.
 */
public class CashierListData {
    private String name;
    private BigDecimal amount = BigDecimal.ZERO;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
