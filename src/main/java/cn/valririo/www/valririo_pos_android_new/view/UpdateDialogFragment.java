/*
 * A non-cancelable dialog that shows a title, a horizontal bar from 0 to 100 and a percent label,
 * all built in code. setProgress can be called before or after the dialog exists: the value is
 * always stored in progress, and onCreateDialog replays it once the views are made.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Shows how far the update's download has come; it stays until the download ends.
 */
public class UpdateDialogFragment extends BaseDialogFragment {
    /**
     * The last percent given, kept so that a value set before the views exist still shows when
     * they are created.
     */
    private int progress;
    private ProgressBar progressBar;
    private TextView percentTv;

    public static UpdateDialogFragment newInstance() {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        // With cancelable off, back presses and outside taps do not close the dialog, so only code
        // can dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        title.setText(R.string.update_downloading);
        // The horizontal progress style attribute makes a bar rather than a spinning indicator.
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentTv = new TextView(requireContext());
        content.addView(title);
        content.addView(progressBar);
        content.addView(percentTv);
        dialog.setContentView(content);
        // Replays the stored value; for example, setProgress(30) called before creation makes the
        // dialog open showing 30 and "30%".
        setProgress(progress);
        return dialog;
    }

    /** The share downloaded, in percent. */
    public void setProgress(int percent) {
        progress = percent;
        // progressBar is null until onCreateDialog runs, and percentTv is assigned in the same
        // method, so checking one covers both; before then only the field is updated.
        if (progressBar != null) {
            progressBar.setProgress(percent);
            percentTv.setText(percent + "%");
        }
    }
}
