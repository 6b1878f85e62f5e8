/*
 * Holds one shared instance that uploads device data to the back end. uploadLog reads the recent
 * system log, posts it with the signed-in account through the app's Volley queue, and waits for
 * the answer.
 */
package sync;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.android.volley.toolbox.RequestFuture;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import logging.AppLog;
import ram.AppState;

/**
 * Sends data of this device to the back end.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the app's recent log lines (pos/v1/log/upload) for after-sales support; blocks, so
     * it runs off the main thread. True when the back end took them.
     */
    public boolean uploadLog() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the buffer and exits, and -t 2000 limits it to the last 2000 lines, so the
            // read ends.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "2000"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // A failed read still uploads whatever was collected, possibly nothing.
            AppLog.info("读取日志失败: " + e);
        }
        // A copy, so the shared base parameters are not changed.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("account", AppState.loginAccount.getAccount());
        params.put("log", log.toString());
        // The future turns the success and error callbacks into a blocking get.
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/log/upload"), params, null, null);
        request.onSuccess(future::onResponse).onError(future::onErrorResponse);
        ManagerApp.getRequestQueue().add(request);
        try {
            // A timeout, an interruption or an error response ends as false, after logging.
            return future.get(30, TimeUnit.SECONDS).isSuccess();
        } catch (Exception e) {
            AppLog.info("上传日志失败: " + e);
            return false;
        }
    }
}
