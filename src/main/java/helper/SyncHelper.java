/*
 * Keeps a snapshot of the unpaid held receipts counted from AppState.hangReceipts. The getter
 * returns only the last snapshot, so refresh must run after the cache changes for it to be
 * current.
 */
package helper;

import java.math.BigDecimal;

import cn.valririo.www.mo.HangReceipt;
import ram.AppState;

/**
 * Totals kept from the held-receipt cache: the count and amount of held receipts not paid yet.
 */
public class SyncHelper {
    /**
     * Starts as zero count and zero amount, so reads before the first refresh give zeros.
     */
    private static BigDecimal[] hangReceiptNotPaid = {BigDecimal.ZERO, BigDecimal.ZERO};

    /** Recounts the unpaid (payFlag 0) held receipts of AppState.hangReceipts. */
    public static void refresh() {
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        // A null cache is treated as empty and gives zero totals.
        if (AppState.hangReceipts != null) {
            for (HangReceipt receipt : AppState.hangReceipts) {
                if (receipt.getPayFlag() == 0) {
                    count = count.add(BigDecimal.ONE);
                    amount = amount.add(receipt.getAmount());
                }
            }
        }
        // A new array replaces the old one rather than being filled in, so an array a caller
        // already holds keeps its earlier totals.
        hangReceiptNotPaid = new BigDecimal[]{count, amount};
    }

    /** Element 0 is the count, element 1 the amount. */
    public static BigDecimal[] getHangReceiptNotPaid() {
        return hangReceiptNotPaid;
    }
}
