/*
 * Runs on the UI thread after a failed invoice void. It hides loading and shows the error message,
 * or a fixed fallback text when that message is null or empty. It then passes the originating
 * RefundRunnable's refresh flag to afterInvoiceCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.text.TextUtils;

class ReplyFailureRunnable implements Runnable {
    final RefundResultCallback callback;
    final Exception error;

    @Override
    public void run() {
        callback.runnable.activity.hideLoading();
        if (TextUtils.isEmpty(error.getMessage())) {
            callback.runnable.activity.showToast("作廢失敗");
        } else {
            callback.runnable.activity.showToast(error.getMessage());
        }
        callback.runnable.activity.afterInvoiceCancel(callback.runnable.refresh);
    }

    ReplyFailureRunnable(RefundResultCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }
}
