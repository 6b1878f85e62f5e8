/*
 * Gives every screen the same plumbing: foreground tracking from onResume and onPause, and one
 * reusable, non-cancelable ProgressDialog tied to the isBusy flag. It also adds toasts, shows
 * fragments and dialogs under class-name tags, and forwards key presses to the top fragment.
 * initData runs from onPostCreate, after a subclass's onCreate has built its views. hideLoading
 * runs again in onDestroy, so the spinner does not outlive the screen.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import hardware.my_printer.UsbPrinterFinderDialog

/**
 * Base of the app's screens.
 */
open class BaseActivity : AppCompatActivity() {
    /** Prefix of the tags of this screen's requests and dialogs. */
    @JvmField
    protected val tagPrefix: String = javaClass.simpleName + "-"

    /**
     * This same object, for code in lambdas and inner classes where this would mean something
     * else.
     */
    @JvmField
    protected val thisActivity: BaseActivity = this

    /** Set while the screen waits for a job and takes no new one. */
    @JvmField
    protected var isBusy = false

    /** Set when the screen was made before and must not be set up again. */
    @JvmField
    protected var isInit = false

    /** Sets up the views every screen shares (none yet beyond the layout's own). */
    protected open fun setupBaseViews() {
    }

    fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    /** Whether the screen is shown (between onResume and onPause). */
    var isInForeground = false
        /**
         * Only the lifecycle callbacks below change it.
         */
        private set

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    override fun onPause() {
        // Cleared before the super call, so the flag already reads false while the base pause
        // runs.
        isInForeground = false
        super.onPause()
    }

    /**
     * Made on the first showLoading and kept for the rest of the screen's life.
     */
    private var loading: ProgressDialog? = null

    /** The dialog offering a USB printer just found (showAddPrinter), while one is open. */
    var usbPrinterFinderDialog: UsbPrinterFinderDialog? = null

    /** This screen, as the context its lists and dialogs are made with. */
    val activityContext: Context
        get() = this

    /** Runs once the screen's views are set up (after onCreate); loads what it shows. */
    open fun initData(): Boolean = true

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate comes after onCreate and onStart, so views built in a subclass's onCreate
        // exist here. The Boolean initData returns is not used.
        initData()
    }

    @JvmOverloads
    fun showLoading(msg: String? = null) {
        // One dialog per screen is made on first use and reused. Later calls only change the
        // message, so two showLoading calls are undone by one hideLoading.
        val dialog = loading ?: ProgressDialog(this).apply { setCancelable(false) }.also { loading = it }
        dialog.setMessage(msg)
        dialog.show()
        // Set only after show, so isBusy tells whether the spinner is up. hideLoading clears it
        // before dismissing.
        isBusy = true
    }

    fun hideLoading() {
        isBusy = false
        // Dismisses only while the dialog is showing, so calling this when nothing was shown does
        // nothing.
        loading?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }

    /** Shows a dialog over this screen. */
    fun showDialogFragment(dialog: DialogFragment) {
        // The class's simple name is the tag, so two dialogs of the same class share one tag.
        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens a fragment over the whole screen, on the back stack so that back closes it. With
     * replace it takes the place of the fragments shown there before; otherwise it lies over them.
     */
    open fun addFragment(fragment: Fragment, replace: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (replace) {
            transaction.replace(android.R.id.content, fragment)
        } else {
            transaction.add(android.R.id.content, fragment)
        }
        // The back stack entry is named after the fragment's class. commit is asynchronous, so the
        // fragment is not yet attached when this returns.
        transaction.addToBackStack(fragment.javaClass.simpleName).commit()
    }

    /** Key presses go first to the fragment opened last, which may take them. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The last visible fragment in the manager's list is taken as the top one.
        val top = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        // A key is offered to that fragment only while the back stack holds an entry, such as one
        // from addFragment. Otherwise, or when the fragment declines, the key goes to the default
        // handling.
        if (top is BaseFragment && supportFragmentManager.backStackEntryCount > 0 && top.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
