/*
 * Shows whether a tax-invoice cancel succeeded, treating only a status of exactly "Cancelled" as
 * success. It continues through afterInvoiceCancel either way.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelResponse

class TaxCancelResponseRunnable(
        private val task: TaxCancelTask,
        private val reply: Any?
) : Runnable {

    override fun run() {
        task.activity.hideLoading()
        val response = reply as MyrInvoiceCancelResponse
        // The literal is on the left, so a null status simply counts as failure, and the match is
        // case-sensitive.
        if ("Cancelled" == response.status) {
            task.activity.showToast("Tax refund successful!")
        } else {
            task.activity.showToast("Tax refund fail!")
        }
        task.activity.afterInvoiceCancel(task.onComplete)
    }
}
