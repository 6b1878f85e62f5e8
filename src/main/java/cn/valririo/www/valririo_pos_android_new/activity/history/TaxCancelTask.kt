/*
 * Runs on TaskExecutor from the history screen and asks MyrInvoiceService to cancel the invoice of
 * the ticket's sn with the fixed reason "Refund". The task passes itself to both result runnables,
 * which reach activity and onComplete through it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.mo.Ticket
import invoice.InvoiceClient
import invoice.MyrInvoiceService

/**
 * Cancels the ticket's Malaysian e-invoice; both outcomes are posted to the UI thread.
 */
class TaxCancelTask(
        val activity: HistoryOrderActivityNew,
        private val ticket: Ticket,
        val onComplete: () -> Unit
) : Runnable {

    override fun run() {
        MyrInvoiceService.cancel(ticket.sdkTicket.sn, "Refund", object : InvoiceClient.ResultCallback {
            override fun failed(e: Exception) {
                activity.runOnUiThread(TaxCancelFailRunnable(this@TaxCancelTask, e))
            }

            override fun success(retMsg: Any) {
                activity.runOnUiThread(TaxCancelResponseRunnable(this@TaxCancelTask, retMsg))
            }
        })
    }
}
