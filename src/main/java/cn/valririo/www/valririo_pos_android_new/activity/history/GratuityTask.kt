/*
 * Carries one tip request: run calls TicketApi.addGratuity with the ticket's uid and amount, and
 * success or error alike posts a GratuityAddRunnable holding this task to the activity's UI
 * thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import api.TicketApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Ticket
import storage.PaymentDao
import java.math.BigDecimal

/**
 * Adds a tip to a paid ticket on the back end; the reply (or the failure on the way) is applied by
 * GratuityAddRunnable on the UI thread.
 */
class GratuityTask(
        val activity: HistoryOrderActivityNew,
        val selectTicket: Ticket,
        val gratuity: BigDecimal
) : Runnable {
    val sdkTicket = selectTicket.sdkTicket
    /**
     * Queried once, by the ticket's sn, when the task is built.
     */
    val payments = PaymentDao.getInstance().queryPayments(sdkTicket.sn)
    /** Set to 1 when a cash payment row was made for the tip. */
    var cashPaymentCreated = 0

    override fun run() {
        TicketApi.addGratuity(sdkTicket.uid, gratuity)
                .onSuccess { activity.runOnUiThread(GratuityAddRunnable(this, it)) }
                .onError { activity.runOnUiThread(GratuityAddRunnable(this, ApiRespondData<Any>(it, "addGratuity"))) }
    }
}
