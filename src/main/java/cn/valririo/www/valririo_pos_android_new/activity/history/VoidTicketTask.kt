/*
 * Starts voiding a ticket's invoice through RefundService. The result is handled by a
 * VoidResultCallback that holds this task and its refund flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.mo.Ticket
import invoice.RefundService

class VoidTicketTask(
        val activity: HistoryOrderActivityNew,
        private val ticket: Ticket,
        val refund: Boolean
) : Runnable {

    override fun run() {
        RefundService.cancelInvoice(ticket, VoidResultCallback(this))
    }
}
