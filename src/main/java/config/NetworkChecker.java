/*
 * Reports true only when an active network exists and is connected. A missing ConnectivityManager
 * or no active network gives false. ManagerApp must already be running when this is called.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/**
 * Whether the device is on a network.
 */
public class NetworkChecker {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
