/*
 * Shows the message from a void reply and continues through afterInvoiceCancel with the task's
 * refund flag. The reply must be a TaiwanReplyResult.Reply.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.vo.TaiwanReplyResult

class VoidReplyRunnable(
        private val callback: VoidResultCallback,
        private val reply: Any
) : Runnable {
    override fun run() {
        val task = callback.task
        task.activity.hideLoading()
        val dto = reply as TaiwanReplyResult.Reply
        task.activity.showToast(dto.message)
        task.activity.afterInvoiceCancel(task.refund)
    }
}
