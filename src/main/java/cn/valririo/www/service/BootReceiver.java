/*
 * Broadcast receiver that starts the app's launcher screen after boot when the saved switch allows
 * it.
 */
package cn.valririo.www.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import config.ConfigStore;
import logging.AppLog;

/**
 * Opens the app once the device has started, when the settings ask for it (start on boot, on the
 * account page).
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast, or the switch turned off, ends here before the package manager is
        // asked.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || !ConfigStore.isStartOnBoot()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; then nothing is logged or started.
        if (launch != null) {
            AppLog.info("开机自启动");
            // Needed because a receiver's context is not an activity, so the launch must open its
            // own task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
