/*
 * Adds up the cash share of a list of payments by pay method code; a null list gives zero.
 */
package checkout;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.CashierTicketPayment;

/**
 * The cash part of a set of takings.
 */
public class CashAmountCalculator {

    /** The sum of the takings paid in cash (pay method code 1). */
    public static BigDecimal sumCashAmount(List<CashierTicketPayment> payments) {
        BigDecimal sum = BigDecimal.ZERO;
        if (payments != null) {
            for (CashierTicketPayment payment : payments) {
                // Only code 1 counts, so 20 in cash plus 30 by another method gives 20.
                if (payment.getSdkCustomerPayMethod().getCode() == 1) {
                    sum = sum.add(payment.getAmount());
                }
            }
        }
        return sum;
    }
}
