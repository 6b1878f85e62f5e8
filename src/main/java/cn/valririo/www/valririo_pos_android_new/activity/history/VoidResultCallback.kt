/*
 * Routes the invoice client's void result onto the UI thread, posting VoidFailRunnable on failure
 * and VoidReplyRunnable on success.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import invoice.InvoiceClient

class VoidResultCallback(val task: VoidTicketTask) : InvoiceClient.ResultCallback {
    override fun failed(e: Exception) {
        task.activity.runOnUiThread(VoidFailRunnable(this, e))
    }

    override fun success(retMsg: Any) {
        task.activity.runOnUiThread(VoidReplyRunnable(this, retMsg))
    }
}
