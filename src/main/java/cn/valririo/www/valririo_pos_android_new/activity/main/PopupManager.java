/*
 * Wraps a WarningDialogFragment so callers see only two outcomes, confirm or dismiss. The dialog
 * is shown through the activity given at construction.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Shows the cashier screen's message popups over the screen the anchor view belongs to.
 */
class PopupManager {

    /** A popup confirmed, or dismissed without confirming. */
    interface DialogCallback {
        void onDismiss();

        void onConfirm();
    }

    private final BaseActivity activity;

    PopupManager(BaseActivity activity) {
        this.activity = activity;
    }

    void showPopup(View anchor, String message, DialogCallback callback) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(message);
        // Cancel and close both map to onDismiss, so a caller cannot tell them apart.
        dialog.setActionListener(new BaseDialogFragment.DialogActionListener() {
            @Override
            public void onConfirm(Intent data) {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
                callback.onDismiss();
            }

            @Override
            public void onClose() {
                callback.onDismiss();
            }
        });
        activity.showDialogFragment(dialog);
    }
}
