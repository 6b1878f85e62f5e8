/*
 * Sums a shift's member figures into one amount and one count, read from the cashier data as it is
 * when called.
 */
package handover;

import java.math.BigDecimal;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.CashierTicketPayment;

/**
 * The member figures of a shift for the handover overview: recharges in every pay method, change
 * saved to members' balances and card returns, with their counts.
 */
public class CashierStats {
    public final BigDecimal amount;
    public final int count;

    private CashierStats(BigDecimal amount, int count) {
        this.amount = amount;
        this.count = count;
    }

    public static CashierStats compute(CashierData data, HandoverRules.RuleSet ruleSet) {
        // The count starts from change saves and adds each recharge payment's count. For example,
        // 3 saves plus recharges counted 2 and 5 give 10.
        int count = data.getChangeSaveNum();
        for (CashierTicketPayment payment : data.getRechargePayments()) {
            count += payment.getCount();
        }
        // The amount adds recharges, change saves and card returns, and counts the invalid saves
        // and returns as well as the valid ones.
        BigDecimal amount = data.getChargeAmount().add(data.getChangeSaveAmount()).add(data.getInvalidChangeSaveAmount())
                .add(data.getCustomerReturnAmount()).add(data.getInvalidCustomerReturnAmount());
        return new CashierStats(amount, count);
    }
}
