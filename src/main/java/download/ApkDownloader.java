/*
 * download picks the target file, records it for install and hands the transfer to ThreadPool.
 * fetch streams into a .part file and posts progress and success to the main thread through
 * mainHandler. It renames the part into place only once the download is complete. cancel sets a
 * flag that fetch checks between chunks, and the posted callbacks check it again before calling
 * the listener.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import concurrent.ThreadPool;
import logging.AppLog;

/**
 * Downloads an update's APK into the app's download folder, telling the progress and the end on
 * the main thread, and hands the file to the system's package installer.
 */
public class ApkDownloader {

    /**
     * Both callbacks run on the main thread.
     */
    public interface DownloadListener {
        void success();

        void onProgress(int current, int total);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    /**
     * The field is volatile because cancel writes it on the caller's thread while fetch reads it
     * on a pool thread.
     */
    private volatile boolean cancelled;
    /**
     * This is the last target chosen by download. install opens it, so a download must come first.
     */
    private File apkFile;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Fetches url as fileName.apk; version and description name the download in the log. */
    public void download(String url, String version, String fileName, String description) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Without external storage, the file goes to a Download folder inside the app's internal
        // files.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        File target = new File(dir, fileName + ".apk");
        apkFile = target;
        // The flag is reset so that a download started after a cancel isn't stopped at once.
        cancelled = false;
        AppLog.info("下载" + description + " " + version + ": " + url);
        ThreadPool.getInstance().execute(() -> fetch(url, target));
    }

    private void fetch(String url, File target) {
        // Writing to a .part file means the target exists only once the download is complete, so
        // install never sees half an APK.
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and then no progress is
            // posted.
            int total = connection.getContentLength();
            int current = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        part.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // Multiplying by 100L keeps the product in a long; for files over about 21 MB,
                    // current * 100 would overflow an int. Example: 8192 of 1000000 bytes gives 0.
                    int percent = total > 0 ? (int) (current * 100L / total) : -1;
                    // Posting only when the percent changes limits progress callbacks to about 101
                    // per download.
                    if (percent != lastPercent && total > 0) {
                        lastPercent = percent;
                        // The count is copied into a local so the posted lambda sees this value
                        // and not a later one.
                        int done = current;
                        mainHandler.post(() -> notifyProgress(done, total));
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(target)) {
                throw new IOException("不能保存 " + target);
            }
            mainHandler.post(() -> {
                // The flag is checked again when the post runs, so a cancel after the last chunk
                // still suppresses success.
                if (!cancelled && listener != null) {
                    listener.success();
                }
            });
        } catch (IOException e) {
            // On failure the partial file is removed and a log line is written. The listener is
            // not called.
            part.delete();
            AppLog.info("安装包下载失败: " + e);
        }
    }

    private void notifyProgress(int current, int total) {
        if (!cancelled && listener != null) {
            listener.onProgress(current, total);
        }
    }

    /**
     * Opens the downloaded APK in the package installer, handed over as a content URI of the
     * manifest's FileProvider that the installer may read.
     */
    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Stops a download under way; its partial file is dropped. */
    public void cancel() {
        cancelled = true;
    }
}
