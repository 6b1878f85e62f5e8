/*
 * Shows a dialog for a newer app version and starts its download on request. Its views are built
 * in code in onCreate from the version's number and notes. The button dismisses the dialog and,
 * when the version has a download URL, hands the download to ApkDownloader, which installs once it
 * succeeds.
 */
package update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.vo.SdkVersion;
import download.ApkDownloader;

/**
 * Tells of a newer version (its number and what it brings); update downloads its APK and hands it
 * to the package installer.
 */
public class UpdateDialog extends Dialog {
    private final Activity activity;
    private final SdkVersion version;

    public UpdateDialog(Activity activity, int style, SdkVersion version) {
        super(activity, style);
        this.activity = activity;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(getContext());
        // Given an id so the title can be found by that id.
        title.setId(R.id.update_version_tv);
        title.setText(getContext().getString(R.string.version_new_found, version.getNumber()));
        TextView news = new TextView(getContext());
        news.setText(version.getNews());
        Button update = new Button(getContext());
        update.setText(R.string.update_now);
        update.setOnClickListener(v -> {
            // Dismissed before the download starts, so the dialog does not wait for it.
            dismiss();
            // Without a URL the button only closes the dialog.
            if (version.getUrl() != null) {
                ApkDownloader downloader = new ApkDownloader(activity);
                downloader.setDownloadListener(new ApkDownloader.DownloadListener() {
                    @Override
                    public void success() {
                        // Only a successful download leads to installation.
                        downloader.install();
                    }

                    // Progress is ignored, so nothing shows how far the download has got.
                    @Override
                    public void onProgress(int current, int total) {
                    }
                });
                // The third argument joins the app name and version number with no separator.
                downloader.download(version.getUrl(), version.getNumber(), SystemUtil.getAppName() + version.getNumber(), SystemUtil.getAppName());
            }
        });
        content.addView(title);
        content.addView(news);
        content.addView(update);
        setContentView(content);
    }
}
