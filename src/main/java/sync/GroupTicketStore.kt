/*
 * Saves a fetched group ticket locally and replaces its payment rows.
 */
package sync

import app.db.TicketDao
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkTicketAdd
import storage.PaymentDao

/**
 * Stores a ticket fetched from the back end for a group of combined tables, with its payments.
 */
class GroupTicketStore {
    companion object {
        @JvmField
        val instance = GroupTicketStore()
    }

    fun saveTicketDetail(detail: SdkTicketAdd, groupUid: Long) {
        val ticket = Ticket()
        ticket.sdkTicket = detail
        ticket.ticketGroupUid = groupUid
        ticket.hangOrderTempUids = detail.hangOrderTempUids
        ticket.takeMoney = detail.totalAmount
        TicketDao.getInstance().save(ticket)
        // Old rows are deleted first so fetching the same ticket again does not duplicate its
        // payments. With no payments, the ticket keeps none.
        PaymentDao.getInstance().deletePayments(detail.sn)
        detail.payments?.forEach { PaymentDao.getInstance().insertPayment(it, detail.sn) }
    }
}
