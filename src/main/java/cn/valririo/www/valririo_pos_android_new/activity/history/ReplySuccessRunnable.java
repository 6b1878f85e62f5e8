/*
 * Runs on the UI thread after an invoice void returns. It hides loading, casts the result to
 * TaiwanReplyResult.Reply and shows its message whatever that says. It then passes the originating
 * refresh flag to afterInvoiceCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.vo.TaiwanReplyResult;

class ReplySuccessRunnable implements Runnable {
    final RefundResultCallback callback;
    final Object result;

    @Override
    public void run() {
        callback.runnable.activity.hideLoading();
        TaiwanReplyResult.Reply invoiced = (TaiwanReplyResult.Reply) result;
        callback.runnable.activity.showToast(invoiced.message);
        callback.runnable.activity.afterInvoiceCancel(callback.runnable.refresh);
    }

    ReplySuccessRunnable(RefundResultCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }
}
