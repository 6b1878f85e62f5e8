/*
 * Collects a second cashier's job number and password in a small form and posts them with the
 * authority id to the back end. On a success carrying a cashier, it closes and passes that cashier
 * to the callback. On any failure it shows the error and stays open for another try. The OK button
 * is rewired once the dialog is shown so that pressing it does not close the form on its own. The
 * authority id travels in the fragment arguments and is read on every OK press, while the callback
 * is a plain field that should be set before showing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import callback.ApiCallback;
import callback.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.vo.SdkCashier;

/**
 * Another cashier authorises a step the signed-in one may not take: his job number and password
 * are checked by the back end (pos/v1/cashier/authorize) against the authority; the callback is
 * told the cashier who authorised, or that the user gave up.
 */
public class AuthDialogFragment extends BaseDialogFragment {

    /**
     * onSelected is called only after the back end returns a cashier. onCancel is called only from
     * the cancel button, so closing the dialog any other way reports neither outcome.
     */
    public interface CashierSelectCallback {
        void onSelected(SdkCashier cashier);

        void onCancel();
    }

    /**
     * Both uses check for null, so with no callback set the outcome is dropped while the dialog
     * still closes or stays as usual.
     */
    private CashierSelectCallback cashierSelectCallback;

    /**
     * Puts no "message", so getString("message") in onCreateDialog returns null for dialogs built
     * this way.
     */
    public static AuthDialogFragment newInstance(long authorityId) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        Bundle args = new Bundle();
        args.putLong("authorityId", authorityId);
        fragment.setArguments(args);
        return fragment;
    }

    /** With the reason asked and what is asked of the authorising cashier (authorityId -1: any cashier). */
    public static AuthDialogFragment newInstance(long authorityId, String message, String hint) {
        // requireArguments works right away because the other newInstance has already called
        // setArguments.
        AuthDialogFragment fragment = newInstance(authorityId);
        // The reason and the request are joined on one line break, for example "Refund order" and
        // "Manager needed" become "Refund order\nManager needed".
        fragment.requireArguments().putString("message", message + "\n" + hint);
        return fragment;
    }

    public void setCashierSelectCallback(CashierSelectCallback callback) {
        this.cashierSelectCallback = callback;
    }

    public void showDialog(FragmentActivity activity) {
        // The fragment tag is the class's simple name, "AuthDialogFragment".
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The form is built in code, and each field gets an id so Android can save and restore its
        // text when the dialog is recreated.
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText jobNumberEt = new EditText(requireContext());
        jobNumberEt.setId(R.id.auth_job_number_et);
        jobNumberEt.setHint(R.string.auth_job_number);
        EditText passwordEt = new EditText(requireContext());
        passwordEt.setId(R.id.auth_password_et);
        passwordEt.setHint(R.string.auth_password);
        // The password field masks what is typed.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(jobNumberEt);
        form.addView(passwordEt);
        // The positive button is given no listener here; its real handler is attached in the show
        // listener below.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.auth_title)
                .setMessage(requireArguments().getString("message"))
                .setView(form)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (cashierSelectCallback != null) {
                        cashierSelectCallback.onCancel();
                    }
                })
                .create();
        // getButton returns null until the dialog is shown, hence the show listener. Replacing the
        // button's own click listener also stops AlertDialog from dismissing on OK, so a rejected
        // password leaves the form open. The job number is trimmed but the password is sent
        // exactly as typed.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v ->
                authorize(jobNumberEt.getText().toString().trim(), passwordEt.getText().toString())));
        return dialog;
    }

    private void authorize(String jobNumber, String password) {
        // Copies the shared base parameters so adding this request's keys does not change
        // ApiConfig.baseParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("jobNumber", jobNumber);
        params.put("password", password);
        params.put("authorityId", requireArguments().getLong("authorityId"));
        // The response result is parsed as an SdkCashier, which is the object handed to
        // onSelected.
        HttpClient.post(ApiConfig.buildUrl("pos/v1/cashier/authorize"), getActivity(), params, SdkCashier.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // Both the success flag and a non-null result are required; a success with no
                // cashier is treated like a refusal.
                if (data.isSuccess() && data.getResult() != null) {
                    // Dismisses before calling back. The state-loss variant avoids an exception if
                    // the reply arrives after the activity has saved its state.
                    dismissAllowingStateLoss();
                    if (cashierSelectCallback != null) {
                        cashierSelectCallback.onSelected((SdkCashier) data.getResult());
                    }
                } else {
                    // The form stays open so the user can correct the job number or password.
                    showToast(data.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData data) {
                // Network or server errors only show the message; the dialog stays open and
                // neither callback is called.
                showToast(data.getAllErrorMessage());
            }
        });
    }
}
