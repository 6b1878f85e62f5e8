/*
 * Gives every settings page a save hook, bus registration and a few message helpers. The page
 * registers on the bus in onCreate and unregisters in onDestroy. busRegistered guards both, so
 * registerBus may be called again without registering twice. saveSettings runs on every onPause as
 * well as on onExit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.AlertDialog;
import android.os.Bundle;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * Base of the settings pages. A page writes what it shows in saveSettings(), which runs when the
 * page is left (another menu picked, or the settings screen closed through onExit). Pages take
 * the bus's events (SettingEvent from their selectors) while they exist.
 */
public class SettingFragment extends BaseFragment {

    /** The page's name in its log lines. */
    protected String tag = getClass().getSimpleName();
    /** Set by pages once their stored values are shown. */
    protected boolean initialized = false;
    /**
     * Keeps register and unregister paired, one of each.
     */
    private boolean busRegistered = false;

    /** Writes the page's values to the saved settings. */
    public void saveSettings() {
    }

    /** True when the page consumed the back press itself. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The settings screen is closing. */
    public void onExit() {
        // Pages can also be saved in onPause, so saveSettings may run twice and must give the same
        // result when repeated.
        saveSettings();
    }

    /** The page is shown again after a deeper page on top of it was closed. */
    public void onResumeFromBackStack() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void registerBus() {
        if (!busRegistered) {
            BusProvider.getInstance().register(this);
            busRegistered = true;
        }
    }

    public void showLoadingRes(int resId) {
        // The string is resolved through getString, so the page must be attached.
        showLoading(getString(resId));
    }

    /** A message the user closes himself. */
    public void showMessage(String message) {
        // Built on requireActivity, which throws when the page is not attached.
        new AlertDialog.Builder(requireActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation on, so events still reach a page that is covered by a deeper
        // page but not destroyed.
        registerBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause saves, including when the whole app goes to the background.
        saveSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, the reverse of registering after super.onCreate.
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
        super.onDestroy();
    }
}
