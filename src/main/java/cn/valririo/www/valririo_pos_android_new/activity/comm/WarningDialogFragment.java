/*
 * Builds a warning from the layout dialog_dining_warning over the base dialog, filling the
 * message, and the title and confirm text when they are in the arguments. The flags singleButton
 * and forceMode are plain fields read in onCreateDialog, so they must be set before showing. Each
 * button closes the dialog before calling the inherited actionListener. onResume then fixes the
 * window width from a dimension.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * A warning with a message, asking the user to confirm: confirm tells the listener onConfirm,
 * cancel onCancel, the close button onClose; each closes the dialog.
 */
public class WarningDialogFragment extends BaseDialogFragment {
    /**
     * Plain fields, not arguments, so they take effect only if set before onCreateDialog runs.
     */
    private boolean singleButton;
    private boolean forceMode;

    public static WarningDialogFragment newInstance(String message) {
        // A null title leaves the layout's own title text in place.
        return newInstance(null, message);
    }

    public static WarningDialogFragment newInstance(int messageRes) {
        return newInstance(ManagerApp.getInstance().getString(messageRes));
    }

    public static WarningDialogFragment newInstance(int titleRes, int messageRes) {
        return newInstance(ManagerApp.getInstance().getString(titleRes), ManagerApp.getInstance().getString(messageRes));
    }

    /** A title over the message; null keeps the layout's. */
    public static WarningDialogFragment newInstance(String title, String message) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTitle(String title) {
        // Stored in the arguments and read in onCreateDialog, so a call after showing changes
        // nothing on screen.
        requireArguments().putString("title", title);
    }

    /** Whether touching outside or back closes the warning. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public static WarningDialogFragment newInstanceByRes(int messageRes) {
        // Builds the same as newInstance(int messageRes).
        return newInstance(ManagerApp.getInstance().getString(messageRes));
    }

    /** The confirm button's text. */
    public void setPositiveText(String positiveText) {
        // Stored under "confirmText"; when it is absent the confirm button keeps the layout's
        // text.
        requireArguments().putString("confirmText", positiveText);
    }

    /** A single-button warning only informs: no cancel. */
    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /** Forced: only confirming closes the warning (no cancel or close, touching outside or back). */
    public void setForceMode(boolean force) {
        this.forceMode = force;
        // Also turns off cancel by back and outside touch, while the buttons themselves are hidden
        // in onCreateDialog.
        setCancelable(!force);
    }

    public void showDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class's dialog is used as the window, and its content is replaced by the
        // inflated layout below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dining_warning, null);
        ((TextView) view.findViewById(R.id.desc_tv)).setText(requireArguments().getString("message"));
        if (requireArguments().getString("title") != null) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(requireArguments().getString("title"));
        }
        if (requireArguments().getString("confirmText") != null) {
            ((TextView) view.findViewById(R.id.confirm_btn)).setText(requireArguments().getString("confirmText"));
        }
        // Each button dismisses first and then notifies, so a listener that opens another dialog
        // does so after this one is gone.
        view.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (actionListener != null) {
                actionListener.onClose();
            }
        });
        // For example, singleButton true with forceMode false hides cancel but keeps close;
        // forceMode hides both.
        view.findViewById(R.id.cancel_btn).setVisibility(singleButton || forceMode ? View.GONE : View.VISIBLE);
        if (forceMode) {
            view.findViewById(R.id.close_btn).setVisibility(View.GONE);
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (actionListener != null) {
                actionListener.onCancel();
            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (actionListener != null) {
                // Confirm passes null, so listeners get no result data from this dialog.
                actionListener.onConfirm(null);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done in onResume because the dialog window only exists once the dialog has
        // been created. The width comes from a dimension resource, and the height wraps the
        // content.
        getDialog().getWindow().setLayout(dimenPx(R.dimen.dialog_bakery_kitchen_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
