package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.text.TextUtils;

/**
 * A null or empty error message falls back to a generic failure text. afterInvoiceCancel runs on
 * both paths.
 */
class RefundFailureRunnable implements Runnable {
    final TaxRefundTask handler;
    final Exception error;

    @Override
    public void run() {
        handler.activity.hideLoading();
        if (TextUtils.isEmpty(error.getMessage())) {
            handler.activity.showToast("Tax refund fail!");
        } else {
            handler.activity.showToast(error.getMessage());
        }
        handler.activity.afterInvoiceCancel(handler.onComplete);
    }

    RefundFailureRunnable(TaxRefundTask handler, Exception error) {
        this.handler = handler;
        this.error = error;
    }
}
