/*
 * Builds a single-choice AlertDialog from the arguments set by Factory.create: the event type, the
 * labels and the preselected row. A tap dismisses the dialog, tells the optional Listener the row
 * and its label, then posts a SettingEvent with the type and the row index. Cancel only calls
 * onCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Picks one of a list of values. The pick goes to the listener, when one is set, and to the bus
 * as a SettingEvent of the selector's type with the row picked.
 */
public class PopValueSelector extends BaseDialogFragment {

    public interface Listener {
        void onValueSelected(int position, String value);

        void onCancel();
    }

    /** Makes selectors: create(type, values, row selected now or -1). */
    public static final Factory factory = new Factory();

    public static class Factory {
        /**
         * Type, labels and selection go in the arguments, which the fragment keeps across
         * recreation. The title and the listener are plain fields set after create.
         */
        public PopValueSelector create(int type, String[] values, int selected) {
            PopValueSelector selector = new PopValueSelector();
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putStringArray("values", values);
            args.putInt("selected", selected);
            selector.setArguments(args);
            return selector;
        }
    }

    private int titleRes;
    private Listener listener;

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int type = requireArguments().getInt("type");
        final String[] values = requireArguments().getStringArray("values");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // 0 means setTitle was never called, so the dialog gets no title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        // A selected value of -1 shows no row checked.
        builder.setSingleChoiceItems(values, requireArguments().getInt("selected"), (dialog, which) -> {
            // dismissAllowingStateLoss closes the dialog even if the activity's state was already
            // saved.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onValueSelected(which, values[which]);
            }
            // The event carries the row index, not the label, and is posted whether or not a
            // listener is set.
            BusProvider.getInstance().post(new SettingEvent(type, which));
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        return builder.create();
    }
}
