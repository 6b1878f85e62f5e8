/*
 * Asks the server for the newest version of the running flavor. A newer release that has a
 * download url goes to the caller; any other outcome is logged and, unless silent, shown as a
 * toast. The loading indicator is shown before the request and hidden in both callbacks through
 * done, so it does not stay up after a response. The single instance holds no state; each call
 * carries its own context and callback.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;

import api.ApiConfig;
import callback.ApiCallback;
import callback.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkVersion;
import logging.AppLog;
import ram.AppConfig;

/**
 * Offers this build's newest general release (version/get/) when no update was set for the
 * account: a release newer than the running version, with an APK, goes to the caller's
 * {@link UpdateCallback}.
 */
public class UpdatePromptManager {

    public interface UpdateCallback {
        void onUpdate(SdkVersion version);
    }

    private static final UpdatePromptManager INSTANCE = new UpdatePromptManager();

    public static UpdatePromptManager instance() {
        return INSTANCE;
    }

    /**
     * silent: a check the app makes by itself, whose failure or "already the newest" is only logged,
     * not shown. loading: the screen shows its loading indicator while the check runs.
     */
    public void promptUpdate(Context context, boolean silent, boolean loading, UpdateCallback callback) {
        if (loading && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        HashMap<String, Object> body = new HashMap<>(4);
        // The edition joins a fixed prefix with AppConfig.flavor, so the server is asked about the
        // running flavor's edition.
        body.put("edition", "android_pos_pad_" + AppConfig.flavor);
        body.put("clientVersion", ClickUtil.getVersionName());
        HttpClient.post(ApiConfig.buildUrl("version/get/"), context, body, SdkVersion.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> data) {
                done(context, loading);
                // An unsuccessful response yields no version, so its result is never cast, and the
                // error message is the one reported.
                SdkVersion version = data.isSuccess() ? (SdkVersion) data.getResult() : null;
                // A release is offered only when it has a url and ClickUtil.compareVersion ranks
                // its number above the running version name. An equal or older release, or one
                // without a url, leads to the "already newest" message.
                if (version != null && !TextUtils.isEmpty(version.getUrl())
                        && ClickUtil.compareVersion(version.getNumber(), ClickUtil.getVersionName()) > 0) {
                    callback.onUpdate(version);
                } else if (data.isSuccess()) {
                    tell(context, silent, context.getString(R.string.version_new_already));
                } else {
                    tell(context, silent, data.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData<?> data) {
                // A failed request also hides the loading indicator before reporting, so the
                // screen is released on every path.
                done(context, loading);
                tell(context, silent, context.getString(R.string.version_new_error));
            }
        });
    }

    private static void done(Context context, boolean loading) {
        if (loading && context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
    }

    private static void tell(Context context, boolean silent, String message) {
        AppLog.info("版本检查: " + message);
        if (!silent) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
