/*
 * Dialogs report the user's choice through one DialogActionListener whose methods all have empty
 * defaults, so a caller overrides only the outcomes it needs. showFrom and show pick the fragment
 * manager and tag the dialog with its class's simple name. The loading and toast helpers go
 * through the host activity and do nothing when the dialog is detached.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialogs: one action listener told what the user chose, and helpers to show
 * the dialog from a fragment.
 */
public class BaseDialogFragment extends DialogFragment {

    /** What the user chose in a dialog; each dialog calls the ones it offers. */
    public interface DialogActionListener {
        /**
         * The result of a dialog that returns data, carried in the Intent.
         */
        default void onResult(Intent data) {
        }

        /** The user confirmed (the confirm button of a warning). */
        default void onConfirm(Intent data) {
        }

        default void onCancel() {
        }

        default void onNegative() {
        }

        default void onNeutral() {
        }

        /** The user chose to go on without the offered step. */
        default void onSkip() {
        }

        default void onDismiss() {
        }

        default void onClose() {
        }

        default void onRetry(Intent data) {
        }
    }

    /**
     * Null until setActionListener is called. Each call replaces the previous listener, so only
     * one is told.
     */
    protected DialogActionListener actionListener;

    public void setActionListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    public void showFrom(Fragment fragment) {
        // Using the child fragment manager ties the dialog to the fragment's lifecycle, so the
        // dialog goes when the fragment goes.
        show(fragment.getChildFragmentManager(), getClass().getSimpleName());
    }

    public void show(FragmentActivity activity) {
        // Ties the dialog to the activity, not to a fragment.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void showLoading(String msg) {
        // The spinner belongs to the host BaseActivity, so this also sets that screen's isBusy.
        // Any other host, or none, shows nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showToast(String msg) {
        // A detached dialog has no activity, and the toast is then dropped without notice.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public int dimenPx(int dimenRes) {
        // Returns a dimension resource rounded to whole pixels. It needs the fragment attached,
        // because getResources throws otherwise.
        return getResources().getDimensionPixelSize(dimenRes);
    }
}
