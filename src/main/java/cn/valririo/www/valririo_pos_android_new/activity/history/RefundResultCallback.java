/*
 * Receives the outcome of the invoice void started by RefundRunnable and posts it to the
 * activity's UI thread: failures go to ReplyFailureRunnable and successes to ReplySuccessRunnable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import invoice.InvoiceClient;

class RefundResultCallback implements InvoiceClient.ResultCallback {
    final RefundRunnable runnable;

    RefundResultCallback(RefundRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void failed(Exception error) {
        runnable.activity.runOnUiThread(new ReplyFailureRunnable(this, error));
    }

    @Override
    public void success(Object result) {
        runnable.activity.runOnUiThread(new ReplySuccessRunnable(this, result));
    }
}
