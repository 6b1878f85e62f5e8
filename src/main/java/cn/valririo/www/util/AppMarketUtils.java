package cn.valririo.www.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.AppLog;

/**
 * Sends the user to the app market's page of this app.
 */
public class AppMarketUtils {
    public static void openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.info("没有应用市场: " + e);
        }
    }
}
