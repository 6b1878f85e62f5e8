/*
 * Handles a tax refund invoice reply. Only a Messages value of exactly "Success" counts as
 * success, and it stores the returned journal and verification URL on the ticket as its print
 * info. Any other value only shows a failure toast. afterInvoiceCancel runs in both cases.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.fjInvoice.VSDCApiProxy
import app.db.TicketPrintInfo

class TaxRefundInvoiceRunnable(
        private val task: TaxRefundTask,
        private val reply: Any?
) : Runnable {

    override fun run() {
        task.activity.hideLoading()
        val response = reply as VSDCApiProxy.InvoiceBodyResponse
        if ("Success" == response.Messages) {
            task.activity.showToast("Tax refund successful!")
            val printInfo = TicketPrintInfo()
            printInfo.setJournal(response.Journal)
            printInfo.setVerificationUrl(response.VerificationUrl)
            task.ticket.setTicketExtPrintInfo(printInfo)
        } else {
            task.activity.showToast("Tax refund fail!")
        }
        task.activity.afterInvoiceCancel(task.onComplete)
    }
}
