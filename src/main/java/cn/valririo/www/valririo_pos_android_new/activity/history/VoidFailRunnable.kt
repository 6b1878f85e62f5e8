/*
 * Reports a failed invoice void on the activity, using a fixed fallback text when the exception
 * has no message. It then continues through afterInvoiceCancel, passing the task's refund flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

class VoidFailRunnable(
        private val callback: VoidResultCallback,
        private val error: Exception
) : Runnable {
    override fun run() {
        val task = callback.task
        task.activity.hideLoading()
        if (error.message.isNullOrEmpty()) {
            task.activity.showToast("作廢失敗")
        } else {
            task.activity.showToast(error.message)
        }
        task.activity.afterInvoiceCancel(task.refund)
    }
}
