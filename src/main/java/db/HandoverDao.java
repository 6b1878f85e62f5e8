/*
 * Totals a cashier's shift for the handover ticket. The figures come from the tickets TicketDao
 * stores for the logged-in cashier between start and end, and from the held receipts in AppState.
 * Every ticket total goes through shiftTickets, which then either splits tickets into sales,
 * returns and reversed, or picks out those not yet uploaded.
 */
package db;

import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.TicketDao;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import ram.AppState;

/**
 * The handover ticket's counts over the stored tickets and held receipts of a shift.
 */
public class HandoverDao {
    private static final HandoverDao INSTANCE = new HandoverDao();

    public static HandoverDao instance() {
        return INSTANCE;
    }

    private static List<TicketDao.StoredTicket> shiftTickets(String start, String end) {
        CashierData data = AppState.cashierData;
        // With no cashier logged in, uid 0 is passed to the ticket query.
        long cashierUid = data.getLoginCashier() == null ? 0 : data.getLoginCashier().getUid();
        return TicketDao.getInstance().queryShiftTickets(cashierUid, start, end);
    }

    /**
     * The total and number of the shift's sales tickets, return tickets (negative totals) or
     * reversed tickets, as asked.
     */
    public Pair<BigDecimal, Integer> queryPayments(String start, String end, boolean sales, boolean returns, boolean reversed) {
        BigDecimal amount = BigDecimal.ZERO;
        int count = 0;
        for (TicketDao.StoredTicket ticket : shiftTickets(start, end)) {
            // A reversed ticket counts only as reversed, whatever its sign. Otherwise a negative
            // total is a return, and zero or more is a sale. Example: totals of 10, -3 and a
            // reversed 5, with only sales asked, give (10, 1).
            boolean match = ticket.reversed ? reversed : ticket.totalAmount.signum() < 0 ? returns : sales;
            if (match) {
                amount = amount.add(ticket.totalAmount);
                count++;
            }
        }
        return Pair.create(amount, count);
    }

    /** The parties served in the shift: one a valid sales ticket. */
    public int countPeople(String start, String end) {
        // This counts the non-reversed tickets whose total is zero or more.
        return queryPayments(start, end, true, false, false).second;
    }

    /** The held receipts that were paid. */
    public Pair<BigDecimal, Integer> queryPaid(String start, String end) {
        BigDecimal amount = BigDecimal.ZERO;
        int count = 0;
        for (HangReceipt receipt : AppState.hangReceipts) {
            // Any payFlag other than 0 marks the receipt as paid.
            if (receipt.getPayFlag() != 0) {
                amount = amount.add(receipt.getAmount());
                count++;
            }
        }
        return Pair.create(amount, count);
    }

    /** The shift's tickets not uploaded yet (sentState 1 or 6). */
    public List<TicketDao.StoredTicket> queryOfflineTickets(String start, String end) {
        List<TicketDao.StoredTicket> offline = new ArrayList<>();
        for (TicketDao.StoredTicket ticket : shiftTickets(start, end)) {
            if (ticket.sentState == 1 || ticket.sentState == 6) {
                offline.add(ticket);
            }
        }
        return offline;
    }
}
