/*
 * Shows or hides the soft keyboard for a view, and reads the app's label, version code and current
 * network type through Android system services. The app-level methods take their context from
 * ManagerApp.getInstance().
 */
package cn.valririo.www.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.valririo.www.app.ManagerApp;

/**
 * The soft keyboard for an input field; the running app's name, version code and network.
 */
public class SystemUtil {

    public static void showSoftKeyboard(View view) {
        // The view takes focus first, because the input method only shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown; the window token ties the request to the
        // view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The running app's version code (the manifest's versionCode), as text. */
    public static String getVerCode() {
        try {
            Context context = ManagerApp.getInstance();
            // getLongVersionCode exists from API level 28; any exception on the way, such as the
            // package not being found, gives "0".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return "0";
        }
    }

    /** The app's name as the launcher shows it. */
    public static String getAppName() {
        Context context = ManagerApp.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Whether the device is connected through Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network is checked. No connectivity service, no active network or a
        // network that is not connected all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
