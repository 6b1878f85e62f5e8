package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.mo.Ticket;

import invoice.RefundService;

/**
 * Starts voiding the ticket's invoice. refresh travels through the callback and reaches
 * afterInvoiceCancel when the result arrives.
 */
class RefundRunnable implements Runnable {
    final HistoryOrderActivityNew activity;
    final Ticket ticket;
    final boolean refresh;

    RefundRunnable(HistoryOrderActivityNew activity, Ticket ticket, boolean refresh) {
        this.activity = activity;
        this.ticket = ticket;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        RefundService.cancelInvoice(ticket, new RefundResultCallback(this));
    }
}
