/*
 * Reports a failed tax refund on the activity, showing the exception message or a fixed fallback
 * text. It then always continues through afterInvoiceCancel with the task's onComplete.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

class TaxRefundFailRunnable(
        private val task: TaxRefundTask,
        private val error: Exception
) : Runnable {

    override fun run() {
        task.activity.hideLoading()
        if (error.message.isNullOrEmpty()) {
            task.activity.showToast("Tax refund fail!")
        } else {
            task.activity.showToast(error.message)
        }
        task.activity.afterInvoiceCancel(task.onComplete)
    }
}
