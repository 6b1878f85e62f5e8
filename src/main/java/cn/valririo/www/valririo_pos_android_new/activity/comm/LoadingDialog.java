/*
 * Shows a non-cancelable progress message for one tagged job and listens on the Otto bus from
 * onCreate to onDestroy. A LoadingEvent with its tag and a non-zero status ends the wait: the
 * message is toasted, the dialog closes, and a new event carrying a callBackCode is posted for the
 * screen. With type 1, a cancel button posts an actionCode 1 event of the same tag instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Shows a message while a job of its tag runs. When the job tells how it ended (a LoadingEvent
 * of the tag with a status) it shows the message, closes and tells the screen (callBackCode).
 * Type 1 (an online payment) offers a cancel button, which tells the screen actionCode 1.
 */
public class LoadingDialog extends BaseDialogFragment {

    /**
     * Type 0 and timeout 0, so the dialog has no cancel button.
     */
    public static LoadingDialog newInstance(String tag, String message) {
        return newInstance(tag, message, 0, 0);
    }

    /** timeoutSeconds: how long the job may take (the request's own timeout ends it). */
    public static LoadingDialog newInstance(String tag, String message, int type, int timeoutSeconds) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putInt("type", type);
        args.putInt("timeout", timeoutSeconds);
        dialog.setArguments(args);
        // Back and outside touches do not close it, so only a finishing event (or the cancel
        // button in type 1) ends it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** A dialog for cancelling: its message is cancelText while the cancel is under way. */
    public static LoadingDialog newInstanceWithCancel(String tag, String cancelText) {
        // Builds exactly what newInstance(tag, cancelText) builds: type 0, so no cancel button is
        // offered.
        return newInstance(tag, cancelText, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate rather than when shown, so an ending event posted before the
        // dialog appears is still received.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events reaching a destroyed fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(requireArguments().getString("message"));
        if (requireArguments().getInt("type") == 1) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (d, which) -> {
                LoadingEvent event = new LoadingEvent();
                event.setTag(requireArguments().getString("tag"));
                // The event carries the tag and actionCode 1 but no status, so the end check in
                // onLoadingEvent ignores it.
                event.setActionCode(1);
                BusProvider.getInstance().post(event);
            });
        }
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = requireArguments().getString("tag");
        // Other tags are ignored, and status 0 is also ignored, which is how events that do not
        // end the job pass through.
        if (!tag.equals(event.getTag()) || event.getStatus() == 0) {
            return;
        }
        // getActivity is checked because the event may arrive after the fragment is detached.
        if (event.getMsg() != null && getActivity() != null) {
            Toast.makeText(getActivity(), event.getMsg(), Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
        LoadingEvent result = new LoadingEvent();
        result.setTag(tag);
        result.setMsg(event.getMsg());
        // PAID is reported to the screen as callBackCode 4; any other non-zero status is passed
        // through unchanged, so status 2 becomes code 2.
        result.setCallBackCode(event.getStatus() == LoadingEvent.PAID ? 4 : event.getStatus());
        BusProvider.getInstance().post(result);
    }
}
