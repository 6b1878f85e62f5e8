/*
 * Runs a successful refund reply on the activity. It hides loading and reports the outcome. When
 * Messages equals "Success", it stores the reply's journal and verification URL on the ticket as a
 * new TicketPrintInfo. afterInvoiceCancel runs on every path.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.fjInvoice.VSDCApiProxy;

import app.db.TicketPrintInfo;

class RefundSuccessRunnable implements Runnable {
    final TaxRefundTask handler;
    final Object result;

    @Override
    public void run() {
        handler.activity.hideLoading();
        // The cast assumes the result is an InvoiceBodyResponse; any other type throws
        // ClassCastException. Calling equals on the literal means a null Messages counts as
        // failure.
        VSDCApiProxy.InvoiceBodyResponse invoiced = (VSDCApiProxy.InvoiceBodyResponse) result;
        if ("Success".equals(invoiced.Messages)) {
            handler.activity.showToast("Tax refund successful!");
            TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
            ticketPrintInfo.setJournal(invoiced.Journal);
            ticketPrintInfo.setVerificationUrl(invoiced.VerificationUrl);
            handler.ticket.setTicketExtPrintInfo(ticketPrintInfo);
        } else {
            handler.activity.showToast("Tax refund fail!");
        }
        handler.activity.afterInvoiceCancel(handler.onComplete);
    }

    RefundSuccessRunnable(TaxRefundTask handler, Object result) {
        this.handler = handler;
        this.result = result;
    }
}
