/*
 * Lists every guider in AppState.guiders as "name(job number)" with the given ones ticked. Guiders
 * are matched by uid, not by object. Taps edit a private copy of the selection: single mode
 * replaces it with the tapped guider, while multi mode adds or removes by uid. OK hands the
 * listener a copy, and cancel just closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.vo.SdkGuider;
import ram.AppState;

/**
 * Picks the guiders (sales staff) of the store's list: one in single mode, any number otherwise;
 * the ones given are picked at the start. OK hands the picked ones to the listener.
 */
public class PopupGuiderSelector extends BaseDialogFragment {

    public interface OnGuiderSelectedListener {
        void onGuidersSelected(List<SdkGuider> guiders);
    }

    /**
     * Guiders are compared by uid throughout, so equal uids from different lists count as the same
     * guider.
     */
    private List<SdkGuider> selected = new ArrayList<>();
    private boolean singleMode;
    private OnGuiderSelectedListener onGuiderSelectedListener;

    public static PopupGuiderSelector newInstance(List<SdkGuider> guiders, boolean isSingleMode) {
        PopupGuiderSelector selector = new PopupGuiderSelector();
        // Copies the caller's list so ticking and unticking never changes it.
        selector.selected = new ArrayList<>(guiders);
        selector.singleMode = isSingleMode;
        return selector;
    }

    public void setOnGuiderSelectedListener(OnGuiderSelectedListener listener) {
        this.onGuiderSelectedListener = listener;
    }

    private boolean isPicked(SdkGuider guider) {
        for (SdkGuider g : selected) {
            if (g.getUid() == guider.getUid()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is read each time the dialog is built, so guiders added to AppState later
        // appear the next time it is shown.
        List<SdkGuider> all = AppState.guiders;
        String[] names = new String[all.size()];
        boolean[] checked = new boolean[all.size()];
        // Single mode pre-selects only the first picked guider; -1 leaves every row unselected.
        int checkedItem = -1;
        for (int i = 0; i < all.size(); i++) {
            names[i] = all.get(i).getName() + "(" + all.get(i).getJobNumber() + ")";
            checked[i] = isPicked(all.get(i));
            if (checked[i] && checkedItem < 0) {
                checkedItem = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(R.string.guider);
        if (singleMode) {
            // Replacing the whole list keeps at most one guider picked, even if several were given
            // at the start.
            builder.setSingleChoiceItems(names, checkedItem, (d, which) -> {
                selected.clear();
                selected.add(all.get(which));
            });
        } else {
            // Unchecking removes every entry with that uid, which also drops duplicates that came
            // in with the starting list.
            builder.setMultiChoiceItems(names, checked, (d, which, isChecked) -> {
                if (isChecked) {
                    selected.add(all.get(which));
                } else {
                    selected.removeIf(g -> g.getUid() == all.get(which).getUid());
                }
            });
        }
        builder.setPositiveButton(R.string.ok, (d, which) -> {
            if (onGuiderSelectedListener != null) {
                // The listener gets a copy, so later taps in a reopened dialog do not change a
                // list it kept.
                onGuiderSelectedListener.onGuidersSelected(new ArrayList<>(selected));
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
