/*
 * Builds a plain AlertDialog with OK and Cancel that forwards the choice to the actionListener
 * from BaseDialogFragment. The sync runs only where that listener leads.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Asks before a manual sync of the data from the back end: confirm tells the listener onConfirm.
 */
public class PopManualSync extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.manual_sync)
                .setMessage(R.string.manual_sync_hint)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // With no listener set, both buttons only close the dialog.
                    if (actionListener != null) {
                        // Confirming here carries no value, so null is passed.
                        actionListener.onConfirm(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (actionListener != null) {
                        actionListener.onNegative();
                    }
                })
                .create();
    }
}
