/*
 * A settable pair of a pay method code and a signed amount.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A store income (positive) or expense (negative) entered at the till, paid in one pay method.
 */
public class CashIncomeExpenseRecord {
    private int payMethodCode;
    /**
     * Starts at zero, so a record whose amount was never set reads zero, not null.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Stores whatever is given, including null, replacing the zero default.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
