/*
 * Runs the account and about page of the settings screen. It shows the logged-in account, a masked
 * device number, the app version and support contacts, and it handles backup, restore, manual
 * sync, log upload and logout. onCreateView binds the views, registers on the event bus, decides
 * agentUser and then calls bindAboutInfo, which fills the about section and runs a silent version
 * check. Logout goes from an auth check to a warning dialog, then clearAccountInfo and
 * clearAccountData, and it only finishes when onInitEvent later sees a type-6 event while
 * clearingAccount is set. Manual data sync runs on a worker thread, and its outcome comes back
 * through onProgress.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import callback.ApiCallback;
import callback.HttpClient;

import app.db.DatabaseHelper;

import mode.ModeUtils;

import display.CustomerDisplay;

import api.ApiConfig;
import concurrent.ThreadPool;

import logging.AppLog;

import paths.AppPaths;

import ram.AppConfig;
import ram.AppState;

import config.ConfigStore;
import config.DataPaths;
import config.NetworkChecker;

import dimen.ResourceUtil;

import sync.SyncManager;

import update.UpdateDialog;

import local.LocalSyncThread;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopManualSync;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.AppMarketUtils;
import cn.valririo.www.util.BackupUtils;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkVersion;

import java.io.File;
import java.util.HashMap;

/**
 * Settings page for account data and the about section. Its bus handlers, onInitEvent and
 * onProgress, only receive events because onCreateView calls registerBus.
 */
public class DiningAccountNew extends SettingFragment {

    @BindView(R.id.about_ll)
    LinearLayout aboutLl;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.check_for_update)
    Button check_for_update;
    @BindView(R.id.company_name_tv)
    TextView company_name_tv;
    @BindView(R.id.company_type_tv)
    TextView company_type_tv;
    @BindView(R.id.data_backup_tv)
    TextView data_backup_tv;
    @BindView(R.id.data_sync_tv)
    TextView data_sync_tv;
    @BindView(R.id.data_upload_btn)
    TextView data_upload_btn;
    @BindView(R.id.device_number_tv)
    TextView deviceNumberTv;
    @BindView(R.id.dv)
    View dv;
    @BindView(R.id.introduce_tv)
    TextView introduce_tv;
    @BindView(R.id.little_wechar_code_ll)
    LinearLayout littleWecharCodeLl;
    @BindView(R.id.logo_iv)
    ImageView logo_iv;
    @BindView(R.id.logout_tv)
    TextView logout_tv;
    @BindView(R.id.qq_ll)
    LinearLayout qqLl;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.restore_backup_tv)
    TextView restore_backup_tv;
    @BindView(R.id.restore_default_tv)
    TextView restore_default_tv;
    @BindView(R.id.start_on_boot_cb)
    CheckBox startOnBootCb;
    @BindView(R.id.suggestion_ll)
    LinearLayout suggestion_ll;
    @BindView(R.id.suggestion_tv)
    TextView suggestion_tv;
    @BindView(R.id.sync_tv)
    TextView sync_tv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_tv2)
    TextView tel_tv2;
    /**
     * Set in onCreateView before bindAboutInfo runs. A null belongerInfo counts as false, and this
     * flag decides which contact, website and company rows are shown.
     */
    private boolean agentUser;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.website_ll)
    LinearLayout websiteLl;
    @BindView(R.id.website_tv)
    TextView websiteTv;
    /**
     * Kept so that a second alerting check, made while the dialog is still open, returns instead
     * of stacking another dialog.
     */
    UpdateDialog updateDialog;
    /**
     * Guards the log-upload button. It is set on the UI thread before the upload is queued and
     * cleared on the UI thread after the upload returns.
     */
    private boolean logUploading = false;
    private int retryCount = 0;
    private long lastTime = 0;

    /**
     * Posts the edition ("android_pos_pad_" plus the flavor) and the installed version name to
     * version/get/. It then compares the server's number with the installed one. With alert false,
     * as in the call from bindAboutInfo, every path only hides the loading view. With alert true,
     * the user gets an error message, a toast for "already newest" or "no result", or the update
     * dialog.
     */
    private void checkVersion(boolean alert) {
        HashMap body = new HashMap(4);
        body.put("edition", "android_pos_pad_" + AppConfig.flavor);
        body.put("clientVersion", ClickUtil.getVersionName());
        // The loading view appears even for the silent check, so each callback path hides it
        // first.
        showLoading();
        HttpClient.post(ApiConfig.buildUrl("version/get/"), getActivity(), body, SdkVersion.class, null, new ApiCallback() {
            public void error(ApiRespondData data) {
                DiningAccountNew.this.hideLoading();
                if (alert) {
                    DiningAccountNew.this.showMessage(DiningAccountNew.this.getString(R.string.version_new_error));
                }

            }

            public void success(ApiRespondData data) {
                DiningAccountNew.this.hideLoading();
                if (data.isSuccess()) {
                    SdkVersion result = (SdkVersion) data.getResult();
                    if (result != null) {
                        // Compared part by part as numbers, so 1.10.0 is newer than 1.9.0.
                        if (ClickUtil.compareVersion(result.getNumber(), ClickUtil.getVersionName()) > 0) {
                            if (alert) {
                                if (updateDialog != null && updateDialog.isShowing()) {
                                    return;
                                }

                                updateDialog = new UpdateDialog(getActivity(), R.style.TransParentDialogStyle, result);
                                updateDialog.show();
                            }
                        } else if (alert) {
                            DiningAccountNew.this.showToast(R.string.version_new_already);
                        }
                    } else if (alert) {
                        DiningAccountNew.this.showToast(R.string.version_new_null);
                    }
                } else if (alert) {
                    DiningAccountNew.this.showMessage(DiningAccountNew.this.getString(R.string.version_new_error));
                }

            }
        });
    }

    /**
     * Set to true only in clearAccountData. onInitEvent acts on type-6 events only while this is
     * true, so init events from elsewhere do not reset state or close the activity.
     */
    private boolean clearingAccount = false;

    /**
     * Reached only from the confirm action of the logout warning. The stored account, config,
     * cached items, database tables and login time are cleared here on the calling thread, before
     * clearAccountData starts the file deletion in the background.
     */
    private void clearAccountInfo() {
        ConfigStore.saveAccount(null);
        ConfigStore.clear();
        AppState.cachedItems.clear();
        DatabaseHelper.clearTables();
        AppState.loginRecord.setLoginDatetime("");
        clearAccountData();
    }

    /**
     * Shows a loading view that stays up after this method returns; it is hidden only in
     * onInitEvent once the type-6 event arrives.
     */
    private void clearAccountData() {
        AppLog.info("清除账号信息中……");
        clearingAccount = true;
        this.showLoading(this.getString(R.string.account_clearing));
        (new Thread(new Runnable() {
            public void run() {
                CustomerDisplay.clearDisplay();
                // The stop is posted to the UI thread and not awaited, so it can run while the
                // deletions below are already in progress.
                DiningAccountNew.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Compares exact classes, so a worker that is exactly LocalSyncThread
                        // keeps running, while any other class, subclasses included, is stopped.
                        if (AppState.syncWorker.getClass() != LocalSyncThread.class) {
                            AppState.syncWorker.stop();
                        }

                    }
                });
                // Removes the data, cache, temp and account directories in that order, then calls
                // AppConfig.clearAppData, all on the worker thread.
                FileUtils.delete(new File(AppPaths.dataDir));
                FileUtils.delete(new File(AppPaths.cacheDir));
                FileUtils.delete(new File(AppPaths.tempDir));
                FileUtils.delete(new File(DataPaths.accountDir));
                AppConfig.clearAppData();
            }
        })).start();
    }


    /**
     * Shown either directly when the current cashier has the logout permission, or after another
     * cashier is chosen in AuthDialogFragment. Only the confirm action does anything.
     */
    private void showLogoutWarning() {
        BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning, R.string.comfirm_account_logout);
        fragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
            public void onNegative() {
            }

            public void onConfirm(Intent intent) {
                clearAccountInfo();
            }

            @Override
            public void onNeutral() {

            }
        });
        fragment.showFrom(this);
    }

    /**
     * Fills the about section from string resources and AppState.belongerInfo, and attaches the
     * dial, chat and update handlers. It reads agentUser, so it must run after onCreateView sets
     * that flag.
     */
    protected void bindAboutInfo() {
        // The second phone row becomes visible only when this resource string is not empty.
        // Otherwise it keeps its layout visibility and gets no click handler.
        final String telNum2 = this.getString(R.string.about_tel_num2);
        if (StringUtil.isNotEmpty(telNum2)) {
            this.tel_tv2.setText(telNum2);
            this.tel_tv2.setVisibility(View.VISIBLE);
        }

        // The main phone listener below dials this resource number even for agent users, whose
        // phone text is replaced with the agent's number further down.
        final String telUri = "tel:" + ResourceUtil.getString(R.string.about_tel_num);
        // Every dial handler, including the agent one, is attached only when checkPermission(1,
        // telUri) returns true. Without it, tapping these texts does nothing.
        if (ClickUtil.checkPermission(1, telUri)) {
            this.telTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call. A failure to start it shows the call_fail
                        // toast.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(telUri));
                        DiningAccountNew.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DiningAccountNew.this.showToast(R.string.call_fail);
                    }

                }
            });
            if (StringUtil.isNotEmpty(telNum2)) {
                this.tel_tv2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + telNum2));
                            DiningAccountNew.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DiningAccountNew.this.showToast(R.string.call_fail);
                        }

                    }
                });
            }

            // For agent users with an agent phone, tapping the suggestion text dials that number.
            // The number is read from AppState.belongerInfo at tap time, not when the listener is
            // attached.
            if (this.agentUser && StringUtil.isNotEmpty(AppState.belongerInfo.getAgentTel())) {
                this.suggestion_tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + AppState.belongerInfo.getAgentTel()));
                            DiningAccountNew.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DiningAccountNew.this.showToast(R.string.call_fail);
                        }

                    }
                });
            }
        }

        if (ClickUtil.checkPermission(2, telUri)) {
            this.qqTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Opens a chat through an app URI. If no app handles it, the exception is
                        // only printed and the user sees nothing.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800008626&version=1&src_type=web&web_src=b.qq.com"));
                        DiningAccountNew.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        this.versionTv.setText(this.getString(R.string.version_number) + ClickUtil.getVersionName());
        // Silent check, made each time the view is created. It shows nothing unless a later
        // alerting check is made.
        this.checkVersion(false);
        this.check_for_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The auto_update boolean resource decides between the in-app check with alerts
                // and sending the user to the app market.
                if (DiningAccountNew.this.getResources().getBoolean(R.bool.auto_update)) {
                    DiningAccountNew.this.checkVersion(true);
                } else {
                    DiningAccountNew.this.showToast(R.string.update_in_app_market);
                    AppMarketUtils.openAppMarket(DiningAccountNew.this.getContext());
                }

            }
        });
        // The QQ row is hidden when its resource number is empty. Agent users also lose it below,
        // whatever the resource holds.
        if (StringUtil.isEmpty(this.getString(R.string.about_qq_num))) {
            this.qqLl.setVisibility(View.GONE);
        }

        // The divider and the littleWecharCodeLl row stay visible only for the "Valririo" flavor
        // and only for users who are not agents.
        if (!"Valririo".equals(AppConfig.flavor) || this.agentUser) {
            this.dv.setVisibility(View.GONE);
            this.littleWecharCodeLl.setVisibility(View.GONE);
        }

        // Agent users see an after-sales label plus the agent's name and phone. Their website row
        // shows the belonger URL unless the flavor is euroSiyo or the URL is empty. Other users
        // show the website row from the layout, except under euroSiyo.
        if (this.agentUser) {
            this.company_type_tv.setText(R.string.local_after_sales_service);
            this.company_name_tv.setText(AppState.belongerInfo.getAgentName());
            this.company_name_tv.setVisibility(View.VISIBLE);
            this.telTv.setText(AppState.belongerInfo.getAgentTel());
            this.qqLl.setVisibility(View.GONE);
            String url = AppState.belongerInfo.getUrl();
            if (!"euroSiyo".equals(AppConfig.flavor) && !StringUtil.isEmpty(url)) {
                this.websiteTv.setText(url);
                this.websiteLl.setVisibility(View.VISIBLE);
            } else {
                this.websiteLl.setVisibility(View.GONE);
            }
        } else if ("euroSiyo".equals(AppConfig.flavor)) {
            this.websiteLl.setVisibility(View.GONE);
        } else {
            this.websiteLl.setVisibility(View.VISIBLE);
        }

        if (ClickUtil.checkPermission(0, null)) {
            // Only web addresses in the text become links.
            Linkify.addLinks(this.websiteTv, Linkify.WEB_URLS);
        }

        if (ModeUtils.isBusinessMode()) {
            this.introduce_tv.setText(R.string.app_name_business);
        }

        // Reflects the stored value. A change is written back only when saveSettings is called.
        this.startOnBootCb.setChecked(ConfigStore.isStartOnBoot());
        String deviceNumber = ClickUtil.getDeviceNumber();
        String deviceLabel = this.getString(R.string.current_device_number);
        // Masks the middle of the device number. For "ABCDEF123456GHIJKL" the text becomes the
        // label plus "ABCDEF****GHIJKL". Both substrings need at least six characters, and for a
        // 10-character "0123456789" the two parts overlap, giving "012345****456789".
        String prefix = deviceNumber.substring(0, 6);
        String suffix = deviceNumber.substring(deviceNumber.length() - 6);
        this.deviceNumberTv.setText(deviceLabel + prefix + "****" + suffix);
    }

    /**
     * One ButterKnife handler for seven views, dispatched on the view id. Backup, restore and
     * restore-default run on the UI thread, while sync and log upload hand their work to other
     * threads.
     */
    @OnClick({R.id.data_backup_tv, R.id.data_sync_tv, R.id.data_upload_btn, R.id.logout_tv, R.id.restore_backup_tv, R.id.restore_default_tv, R.id.sync_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_backup_tv:
                // Backs up the database first. The product backup runs only if the database step
                // succeeded, and the toast names whichever step failed.
                this.showToast(R.string.backup_ing);
                if (!BackupUtils.backupDatabase()) {
                    this.showToast(R.string.backup_fail);
                } else if (!BackupUtils.backupProducts()) {
                    this.showToast(R.string.backup_qucik_product_fail);
                } else {
                    this.showToast(R.string.backup_success);
                }
                break;
            case R.id.data_sync_tv:
                // After confirmation with a network available, pulls from and then pushes to the
                // server on a new thread. The loading view stays until onProgress receives 100,
                // 666 or -1.
                BaseDialogFragment syncDialog = new PopManualSync();
                syncDialog.setActionListener(new BaseDialogFragment.DialogActionListener() {
                    public void onNegative() {
                    }

                    public void onNeutral() {

                    }

                    public void onConfirm(Intent intent) {
                        if (!NetworkChecker.isNetworkAvailable()) {
                            DiningAccountNew.this.showToast(R.string.net_error_warning);
                        } else {
                            DiningAccountNew.this.showLoadingRes(R.string.start_sync);
                            (new Thread(new Runnable() {
                                public void run() {
                                    DatabaseHelper.pullFromServer();
                                    DatabaseHelper.pushToServer();
                                }
                            })).start();
                        }

                    }
                });
                syncDialog.showFrom(this);
                break;
            case R.id.data_upload_btn:
                // The flag is set before the work is queued, so taps on this button while the
                // upload runs return at once.
                if (logUploading) {
                    return;
                }
                logUploading = true;
                showLoadingRes(R.string.log_upload_ing);
                // The upload runs on the shared thread pool. Back on the UI thread, the guard flag
                // is cleared and the loading view hidden after uploadLog returns.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SyncManager.getInstance().uploadLog();
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logUploading = false;
                                hideLoading();
                            }
                        });
                    }
                });
                break;
            case R.id.logout_tv:
                // Drops repeated taps that come in quick succession, before any network or auth
                // check runs.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // Logout needs a network. Without one, only the network warning dialog is shown
                // and nothing is cleared.
                if (!NetworkChecker.isNetworkAvailable()) {
                    NetWarningDialogFragment.newInstance().showFrom(this);
                } else {
                    // If the current cashier lacks this permission, AuthDialogFragment lets a
                    // cashier who has it be selected, and that choice leads to the same warning.
                    // Cancelling does nothing.
                    if (AppState.hasAuth(1369619075620445801L)) {
                        showLogoutWarning();
                    } else {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369619075620445801L);
                        fragment.setCashierSelectCallback(new AuthDialogFragment.CashierSelectCallback() {
                            @Override
                            public void onSelected(SdkCashier cashier) {
                                showLogoutWarning();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                        fragment.showFrom(this);
                    }

                }
                break;
            case R.id.restore_backup_tv:
                // Restore is offered only when a backup exists. On confirm, the database is
                // restored before the products, and the success toast follows once both calls
                // return.
                if (BackupUtils.hasBackup()) {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.restore_backup_warning);
                    fragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            BackupUtils.restoreDatabase();
                            BackupUtils.restoreProducts();
                            DiningAccountNew.this.showToast(R.string.restore_success);
                        }
                    });
                    fragment.showFrom(this);
                } else {
                    this.showToast(R.string.restore_backup_not_found);
                }
                break;
            case R.id.restore_default_tv:
                // Resetting to defaults always asks for confirmation first; the work happens only
                // in onConfirm.
                BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.restore_default_warning);
                fragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        BackupUtils.restoreDefault();
                        DiningAccountNew.this.showToast(R.string.restore_default_success);
                    }
                });
                fragment.showFrom(this);
                break;


            case R.id.sync_tv:
                // When no SystemService instance exists, the tap does nothing, with no toast.
                if (SystemService.getInstance() != null) {
                    // The last start time is stored as a formatted string and parsed to
                    // milliseconds. If the last start was at 10:00:00, a tap at 10:04:59 gives
                    // 299000 and is refused, while a tap at 10:05:00 gives 300000 and starts a
                    // sync.
                    long lastSync = TimeUtil.parseToMillis(ConfigStore.getLastSyncTime());
                    long now = System.currentTimeMillis();
                    // Milliseconds are compared with milliseconds. A tap within 300 s of the last
                    // start is refused.
                    if (now - lastSync < 300 * 1000L) {
                        this.showToast(R.string.query_sync_time_less);
                    } else {
                        SystemService.getInstance().startSync();
                        // Recorded right after startSync, so the next 300-second window counts
                        // from this tap.
                        ConfigStore.setLastSyncTime(TimeUtil.now());
                        this.showToast(R.string.start_sync);
                    }
                }
                break;


        }

    }

    /**
     * Order matters here. Binding comes before any view access, the bus registration enables the
     * two handlers, and agentUser is set before bindAboutInfo reads it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dining_account_new, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        accountTv.setText(this.getString(R.string.current_account_str) + AppState.loginAccount.getAccount());
        this.agentUser = AppState.belongerInfo != null && AppState.belongerInfo.isAgentUser();
        this.bindAboutInfo();
        return rootView;
    }

    /**
     * Finishes logout. While clearingAccount is set, a type-6 event resets preferences, reloads
     * state, clears the session, resets the database and sets login state 1. Then, on the UI
     * thread, it hides the loading view and closes the activity with result code -12345.
     */
    @Subscribe
    public void onInitEvent(InitEvent initEvent) {
        if (clearingAccount && initEvent.getType() == 6) {
            AppConfig.resetPreferences();
            AppState.reloadAll();
            AppConfig.clearSession();
            DatabaseHelper.resetDatabase();
            ManagerApp.setLoginState(1);
            AppLog.info("清除账号信息完成");
            // If the fragment is no longer attached, the resets above have still run, but the
            // loading view is not hidden and the activity is not finished here.
            BaseActivity activity = (BaseActivity) this.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        activity.setResult(-12345);
                        activity.finish();
                    }
                });
            }
        }

    }

    /**
     * Returns the initialized field, which is declared outside this class and not assigned
     * anywhere in it.
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The only place the start-on-boot checkbox is written back to ConfigStore.
     */
    @Override
    public void saveSettings() {
        ConfigStore.setStartOnBoot(this.startOnBootCb.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {

        // 更新UI线程
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = event.getProgress();
                AppLog.info("XXXXXX progress = " + event.getProgress());
                // Progress 100 means all was pulled (success once it is written) and -1 means
                // failure. Both clear syncCache and show the clear-data text. Values not listed
                // here are ignored.
                if (progress == 100) {
                    hideLoading();
                    // The boolean from finishSync chooses between the success and failure toasts,
                    // even though the pull itself reported 100.
                    DiningAccountNew.this.showToast(DatabaseHelper.finishSync() ? R.string.sync_success : R.string.sync_fail);
                    DiningAccountNew.this.showLoadingRes(R.string.clear_data);
                    DatabaseHelper.setSyncing(false);
                    DatabaseHelper.syncCache.clear();
                } else if (progress == 666) {
                    // Only hides the loading view. Syncing state and syncCache are left untouched,
                    // and no toast is shown.
                    hideLoading();
                } else if (progress == -1) {
                    hideLoading();
                    DiningAccountNew.this.showToast(R.string.sync_fail);
                    DiningAccountNew.this.showLoadingRes(R.string.clear_data);
                    DatabaseHelper.setSyncing(false);
                    DatabaseHelper.syncCache.clear();
                }

            }
        });

    }
}
