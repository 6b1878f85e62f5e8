/*
 * Base for the app's fragments. It tracks whether the fragment is resumed in the isActive field
 * and replays one deferred bus event and one deferred back press on resume. It has its own
 * spinner, separate from BaseActivity's, and delivers a result once, when the fragment is
 * destroyed. Subclasses set rootView, fragmentType, pendingEvent and pendingBack; this class only
 * reads them. The isActive field means resumed, while isActive() only asks for an attached view.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's fragments: the inflated root view, a loading spinner, toasts, and a result
 * handed to the opener when the fragment closes (like an activity's setResult).
 */
public class BaseFragment extends Fragment {

    public interface OnResultListener {
        /**
         * Called once, from onDestroy, with the values setResult stored last.
         */
        void onResult(int resultCode, Intent data);
    }

    /** Set by subclasses in onCreateView. */
    protected View rootView;

    /** Names this fragment in log lines. */
    protected final String logTag = getClass().getSimpleName();

    /** The kind of fragment, set by subclasses: 1 a pop shown over the screen. */
    protected int fragmentType;

    /** Prefix of the tags of this fragment's requests and dialogs. */
    protected final String tagPrefix = getClass().getSimpleName() + "-";
    /** Tags of the requests whose answers (ApiRespondData on the bus) this fragment waits for. */
    protected final Set<String> pendingTags = new HashSet<>();
    /** Shown and resumed: dialogs and navigation may happen now. */
    protected boolean isActive;
    /** An event that came while not active, posted again on resume. */
    protected Object pendingEvent;
    /** Going back was asked while not active; done on resume. */
    protected boolean pendingBack;

    private ProgressDialog loading;
    private OnResultListener onResultListener;
    /**
     * Starts as a cancel, so a fragment closed without setResult reports RESULT_CANCELED with null
     * data.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    /** Waits for the answer of the request of this tag. */
    protected void request(String tag) {
        // Only records the tag; nothing here removes it again.
        pendingTags.add(tag);
    }

    /** The view is made and the fragment attached. */
    protected boolean isReady() {
        // rootView is never cleared here, so this stays true for as long as the fragment is added
        // once a view has been made.
        return rootView != null && isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        if (pendingEvent != null) {
            // The field is cleared before the post. If the post delivers at once and a subscriber
            // stores a new pending event, that event is kept.
            Object event = pendingEvent;
            pendingEvent = null;
            BusProvider.getInstance().post(event);
        }
        // Runs after the event replay. The flag is cleared before acting, so the back press
        // happens once. Without an activity the flag stays set for the next resume.
        if (pendingBack && getActivity() != null) {
            pendingBack = false;
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super, so the flag is false for the rest of the pause.
        isActive = false;
        super.onPause();
    }

    /** Hook run once rootView is inflated. */
    protected void initViews() {
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        // With no activity there is no window to show in, so no spinner appears.
        if (getActivity() == null) {
            return;
        }
        // One dialog per fragment, made on first use on its activity and reused for later calls.
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
            loading.setCancelable(false);
        }
        loading.setMessage(msg);
        loading.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was made or it is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** Still on screen: added to a running activity, so views and toasts may be used. */
    public boolean isAlive() {
        // isFinishing rules out an activity that is closing, where a toast or dialog would go to a
        // window on its way out.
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

    /** Added to its activity and its view still there. */
    public boolean isActive() {
        // Unlike the isActive field, which means resumed, this is also true while the fragment is
        // paused.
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
        // Overwrites any earlier result, so only the last call before the fragment is destroyed
        // counts.
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** Key events the host forwards to its top fragment; true when handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles nothing by default. BaseActivity calls this for its last visible fragment, and
        // only while its back stack is non-empty.
        return false;
    }

    @Override
    public void onDestroy() {
        // The spinner is dismissed first, so its dialog does not outlive the fragment.
        hideLoading();
        super.onDestroy();
        // The listener is taken and cleared before the call, so the result goes out once. A
        // fragment closed after setResult(RESULT_OK, data) calls onResult(RESULT_OK, data); one
        // never given a result calls onResult(RESULT_CANCELED, null).
        OnResultListener listener = onResultListener;
        onResultListener = null;
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
