/*
 * Applies a gratuity to a ticket once the server reply arrives, first hiding the loading indicator
 * on the activity. On success it raises the ticket total and saves the ticket. It then adds the
 * gratuity to one payment row, either by updating an existing payment or by inserting a new one.
 * Finally it passes that payment to AppState.saveGratuity and reloads the order. On failure it
 * only shows the reply's error messages.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.vo.SdkTicketPayment
import ram.AppState
import storage.PaymentDao
import java.math.BigDecimal

class GratuityAddRunnable(
    private val task: GratuityTask,
    private val response: ApiRespondData<*>
) : Runnable {

    override fun run() {
        task.activity.hideLoading()
        if (response.isSuccess) {
            task.activity.showToast(R.string.gratuity_add_success)
            val sdkTicket = task.sdkTicket
            // With a total of 100 and a gratuity of 10, the new total is 110, and takeMoney is
            // also 110.
            val totalAmount = sdkTicket.totalAmount.add(task.gratuity)
            val takeMoney = totalAmount.add(BigDecimal.ZERO)
            sdkTicket.gratuity = task.gratuity
            sdkTicket.totalAmount = totalAmount
            task.selectTicket.takeMoney = takeMoney
            task.selectTicket.sdkTicket = sdkTicket
            task.activity.ticketDao().update(task.selectTicket)

            var payment: SdkTicketPayment? = null
            var isFirst = false

            // A single payment takes the whole gratuity whatever its method code. With several
            // payments, the first one whose code converts to 1 is chosen.
            if (task.payments.size == 1) {
                payment = task.payments[0]
                payment.amount = payment.amount.add(task.gratuity)
                PaymentDao.getInstance().updatePayment(payment, task.selectTicket.sdkTicket.sn)
            } else {
                for (itemPayment in task.payments) {
                    val payMethodCode = itemPayment.payMethodCode
                    if (payMethodCode != null && payMethodCode.toInt() == 1) {
                        payment = itemPayment
                        break
                    }
                }
                if (payment == null) {
                    // no cash payment yet: add one carrying the gratuity
                    isFirst = true
                    payment = SdkTicketPayment()
                    payment.payMethod = "现金"
                    task.cashPaymentCreated = 1
                    payment.amount = task.gratuity
                    payment.sn = sdkTicket.sn
                    PaymentDao.getInstance().insertPayment(payment, sdkTicket.sn)
                } else {
                    payment.amount = payment.amount.add(task.gratuity)
                    PaymentDao.getInstance().updatePayment(payment, task.selectTicket.sdkTicket.sn)
                }
            }

            // the payment passed on carries only the gratuity as its amount
            payment.amount = task.gratuity
            AppState.instance.saveGratuity(task.gratuity, isFirst, arrayListOf(payment))
            task.activity.reloadOrder("")
        } else {
            task.activity.showToast(response.allErrorMessage)
        }
    }
}
