package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the inflated root view, a loading spinner, toasts, and a result
 * handed to the opener when the fragment closes (like an activity's setResult).
 */
public class BaseFragment extends Fragment {

    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    /** Set by subclasses in onCreateView. */
    protected View rootView;

    /** Names this fragment in log lines. */
    protected final String logTag = getClass().getSimpleName();

    /** The kind of fragment, set by subclasses: 1 a pop shown over the screen (callers also call it pageType). */
    protected int fragmentType;

    private ProgressDialog loading;
    private OnResultListener onResultListener;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    /** Hook run once rootView is inflated. */
    protected void initViews() {
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
            loading.setCancelable(false);
        }
        loading.setMessage(msg);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** Still on screen: added to a running activity, so views and toasts may be used. */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Names this page, e.g. to whoever resets shared state on its behalf. */
    public String getPageTag() {
        return getClass().getSimpleName();
    }

    /** Hook for subclasses that keep views of their own: drops them (the subclass calls it). */
    protected void clearCache() {
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** A warning for the user, as a toast. */
    public void showWarning(String msg) {
        showToast(msg);
    }

    /** Added to its activity and its view still there. */
    public boolean isActive() {
        return isAdded() && getView() != null;
    }

    public int getDimenPx(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    /** Kept until the fragment closes, then handed to the OnResultListener. */
    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Key events the host forwards to its top fragment; true when handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
        OnResultListener listener = onResultListener;
        onResultListener = null;
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
