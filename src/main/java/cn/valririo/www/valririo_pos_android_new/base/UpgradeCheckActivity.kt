/*
 * Checks for an app update when the activity is created and walks the user through download and
 * install. checkUpdate posts an encrypted request. A usable, newer and unexpired answer goes to
 * showUpdateDialog, and every other outcome falls back to UpdatePromptManager, whose callback also
 * ends in showUpdateDialog. That method arms a fresh ApkDownloader. Its completion listener uses
 * the downloading, forceUpdate and installPending flags to choose between installing at once,
 * asking first, or waiting for onResume.
 */
package cn.valririo.www.valririo_pos_android_new.base

import download.ApkDownloader
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import callback.ApiCallback
import callback.HttpClient

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.DigestUtils
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.util.UpdatePromptManager
import cn.valririo.www.vo.SdkUpgrade
import cn.valririo.www.vo.SdkVersion

import dimen.ResourceUtil

import api.ApiConfig

import logging.AppLog

import ram.AppState

open class UpgradeCheckActivity : BaseActivity() {
    private var apkDownloader: ApkDownloader? = null

    /**
     * True only for a forced update downloading silently over Wi-Fi. A download the user started
     * from a dialog leaves it false, so completion installs without asking.
     */
    private var downloading = false

    /**
     * Set when the install prompt has to wait or should come back. onResume consumes it and shows
     * the install dialog.
     */
    private var installPending = false

    /**
     * Remembers the mode of the last showUpdateDialog call, so showInstallDialog can pick the
     * forced wording and lock the dialog.
     */
    private var forceUpdate = false

    var updateDialog: UpdateDialogFragment? = null
        private set


    /**
     * Maps the fallback version onto showUpdateDialog: quiet 1 means a forced update. A null title
     * or news becomes empty, which showUpdateDialog then replaces with a resource string.
     */
    val updateCallback = object : UpdatePromptManager.UpdateCallback {
        override fun onUpdate(version: SdkVersion) {
            showUpdateDialog(
                version.quiet == 1,
                version.url, version.number,
                version.title ?: "",
                version.news ?: ""
            )
        }
    }

    private fun checkUpdate() {
        Log.i("abc---->", "checkUpdate start")

        val map = HashMap<String, String>(3)
        map["account"] = AppState.loginAccount.account

        val appType: String = "aiDiningCar"
        // With this appType the value is ANDROID_PAD_AIDININGCAR.
        map["clientType"] = "ANDROID_PAD_" + appType.uppercase()

        val json = GsonUtil.getGson().toJson(map)
        // The JSON of the same map is encrypted with the login password and sent as the body
        // alongside the map.
        val body: String = DigestUtils.encrypt(json, AppState.loginAccount.password)

        HttpClient.post(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, map, SdkUpgrade::class.java, null, body, object : ApiCallback {
            override fun error(error: ApiRespondData<*>) {
                showToast(error.allErrorMessage)
                UpdatePromptManager.instance().promptUpdate(thisActivity, true, false, updateCallback)
            }

            override fun success(respondData: ApiRespondData<*>) {
                Log.i("abc---->", respondData.raw)
                if (respondData.isSuccess) {
                    val upgrade = respondData.result as SdkUpgrade?
                    if (upgrade != null && !TextUtils.isEmpty(upgrade.url) && !TextUtils.isEmpty(upgrade.edition) && !TextUtils.isEmpty(upgrade.expiredDateTime)) {
                        // An update is offered only when the served edition compares greater than
                        // the installed version code and the expiry is still ahead of now. An
                        // equal or older edition takes the fallback path.
                        val needToUpdateVersion = ClickUtil.compareVersion(upgrade.edition, SystemUtil.getVerCode()) > 0
                        val notExpired = upgrade.expiredDateTime.compareTo(TimeUtil.now()) > 0
                        if (needToUpdateVersion && notExpired) {
                            showUpdateDialog(upgrade.quiet == 1,
                                upgrade.url,
                                upgrade.edition,
                                "",
                                upgrade.news ?: ""
                            )
                        } else {
                            AppLog.info("已经是最新版本了")
                            UpdatePromptManager.instance().promptUpdate(thisActivity, true, false, updateCallback)
                        }
                    } else {
                        AppLog.info("云端未配置该账号UserUpdateVersion或该更新已过期")
                        UpdatePromptManager.instance().promptUpdate(thisActivity, true, false, updateCallback)
                    }
                } else {
                    showToast(respondData.allErrorMessage)
                    UpdatePromptManager.instance().promptUpdate(thisActivity, true, false, updateCallback)
                }
            }
        })
    }

    private fun showUpdateDialog(forceUpdate: Boolean, url: String, version: String, title: String?, news: String?) {
        apkDownloader = ApkDownloader(this)
        // Each call replaces any earlier downloader and listener, so only the latest download
        // drives the dialogs.
        apkDownloader!!.setDownloadListener(object : ApkDownloader.DownloadListener {
            override fun success() {
                updateDialog?.dismissAllowingStateLoss()
                // When downloading is false, the user asked for the download, so the APK installs
                // directly. A silent forced download asks first instead, or, if the activity is in
                // the background, defers the prompt to onResume.
                if (!downloading) {
                    AppLog.info("onApkDownloadCompleteEvent installApk")
                    apkDownloader!!.install()
                } else {
                    if (isInForeground) {
                        AppLog.info("onApkDownloadCompleteEvent showInstallApkDialog")
                        showInstallDialog()
                    } else {
                        AppLog.info("onApkDownloadCompleteEvent resume2InstallApk")
                        installPending = true
                    }
                }
            }

            override fun onProgress(current: Int, total: Int) {
                // Multiplying as Long keeps large byte counts from overflowing Int. For example,
                // current 30 and total 120 give 3000 / 120 = 25 percent.
                val percent = (current * 100L / total)
                AppLog.info("下载进度>>>>>$percent%")
                updateDialog?.setProgress(percent.toInt())
            }
        })

        var dialogTitle = title
        var dialogNews = news
        if (forceUpdate) {
            this.forceUpdate = true
            // On Wi-Fi a forced update downloads straight away with no progress dialog. Otherwise
            // the user must confirm before the download starts.
            if (SystemUtil.isWifi(thisActivity)) {
                downloading = true
                apkDownloader!!.download(url, version, SystemUtil.getAppName() + version, SystemUtil.getAppName())
            } else {
                if (TextUtils.isEmpty(dialogTitle)) {
                    dialogTitle = getString(R.string.title_new_vsesion)
                }
                val warnDialog = WarningDialogFragment.newInstance(dialogTitle, getString(R.string.tips_no_wifi_update))
                warnDialog.setPositiveText(getString(R.string.update_now))
                warnDialog.show(thisActivity)
                warnDialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                    override fun onConfirm(data: Intent?) {
                        startDownloadAndShowDialog(url, version)
                    }
                    override fun onDismiss() {}
                    override fun onSkip() {}
                })
            }
        } else {
            this.forceUpdate = false
            // Empty news and title are replaced by resource strings before the dialog is built.
            if (TextUtils.isEmpty(dialogNews)) {
                dialogNews = getString(R.string.app_upgrade,SystemUtil.getAppName())
            }
            if (TextUtils.isEmpty(dialogTitle)) {
                dialogTitle = getString(R.string.title_new_vsesion)
            }
            //普通更新
            val dialog = WarningDialogFragment.newInstance(dialogTitle, dialogNews)
            dialog.setPositiveText(getString(R.string.update_now))
            dialog.show(thisActivity)
            dialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                override fun onConfirm(data: Intent?) {
                    startDownloadAndShowDialog(url, version)
                }
                override fun onDismiss() {}
                override fun onSkip() {}
            })
        }
    }

    private fun showInstallDialog() {
        val warningDialogFragment = WarningDialogFragment.newInstance(
            getString(R.string.hint_apk_install_now),
            ResourceUtil.getString(if (forceUpdate) R.string.force_install_app_hint else R.string.message_install_app_hint)
        )
        // A forced install prompt cannot be dismissed, which leaves install as the only action.
        if (forceUpdate) {
            warningDialogFragment.setForceMode(true)
            warningDialogFragment.setDismissible(false)
        }
        warningDialogFragment.show(thisActivity)
        warningDialogFragment.setActionListener(object : BaseDialogFragment.DialogActionListener {
            override fun onConfirm(data: Intent?) {
                apkDownloader!!.install()
                // Raising the flag after starting the installer makes the next onResume show this
                // dialog again, for example when the user returns without finishing the install.
                installPending = true
            }

            override fun onDismiss() {}
            override fun onSkip() {}
        })
    }

    /**
     * Requires the apkDownloader created by showUpdateDialog. The old progress dialog is dismissed
     * before a new one is stored, so only one is tracked.
     */
    private fun startDownloadAndShowDialog(url: String, version: String) {
        apkDownloader!!.download(url, version, SystemUtil.getAppName() + version, SystemUtil.getAppName())
        updateDialog?.dismissAllowingStateLoss()
        updateDialog = UpdateDialogFragment.newInstance()
        updateDialog?.show(thisActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an unfinished download when the activity is destroyed.
        apkDownloader?.cancel()
    }

    override fun onResume() {
        super.onResume()
        AppLog.info("onResume resume2InstallApk = $installPending")
        // The flag is cleared before showing, so each pending request produces one dialog.
        if (installPending) {
            installPending = false
            showInstallDialog()
        }
    }
}
