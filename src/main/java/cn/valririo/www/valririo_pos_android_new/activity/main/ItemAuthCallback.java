/*
 * Relays a successful cashier authorization to the activity's onAuthorized, along with the text,
 * mode and extra value captured when the dialog was opened. Cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

    class ItemAuthCallback implements AuthDialogFragment.CashierSelectCallback {

    final MainActivity mainActivity;
    final String text;
    final int mode;
    final long extra;

    ItemAuthCallback(MainActivity activity, String text, int mode, long extra) {
        this.mainActivity = activity;
            this.text = text;
            this.mode = mode;
            this.extra = extra;
    }

    @Override
    public void onSelected(SdkCashier cashier) {
        // A null cashier is reported to onAuthorized as uid 0.
        mainActivity.onAuthorized(text, mode, cashier == null ? 0 : cashier.getUid(), extra);
    }

    @Override
    public void onCancel() {
    }
}
