/*
 * Builds a warning dialog whose title and description come from chained setters. Each of its three
 * buttons closes the dialog and then reports which one was pressed through the inherited
 * actionListener. The texts are read only in onCreateDialog, so the setters must be called before
 * the dialog is shown; any text left null keeps the layout's own wording.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import deadline.statebutton.StateButton
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

class DiningWarningDialog : BaseDialogFragment() {

    private var title: String? = null
    private var desc: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null

    /**
     * Returns this so calls can chain, e.g. DiningWarningDialog().setTitle(t).setDesc(d).
     */
    fun setDesc(str: String): DiningWarningDialog {
        this.desc = str
        return this
    }

    fun setTitle(str: String): DiningWarningDialog {
        this.title = str
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_dining_warning, null)
        title?.let {
            view.findViewById<AppCompatTextView>(ViewIds.title_tv).text = it
        }
        desc?.let {
            view.findViewById<AppCompatTextView>(ViewIds.desc_tv).text = it
        }
        cancelText?.let {
            view.findViewById<StateButton>(ViewIds.cancel_btn).text = it
        }
        confirmText?.let {
            view.findViewById<StateButton>(ViewIds.confirm_btn).text = it
        }

        // 设置点击事件
        view.findViewById<AppCompatImageButton>(ViewIds.close_btn).setOnClickListener {
            // Dismissal comes before the listener call, so the callback runs while the dialog is
            // already closing. Allowing state loss avoids an exception if this runs after the host
            // has saved its state.
            dismissAllowingStateLoss()
            actionListener?.onClose()
        }

        view.findViewById<StateButton>(ViewIds.cancel_btn).setOnClickListener {
            dismissAllowingStateLoss()
            actionListener?.onCancel()
        }
        view.findViewById<StateButton>(ViewIds.confirm_btn).setOnClickListener {
            dismissAllowingStateLoss()
            // Confirm carries no data, so onResult always receives null.
            actionListener?.onResult(null)
        }

        dialog.setContentView(view)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Applied here, once the dialog window exists, with the width from a dimension resource
        // and the height following the content.
        dialog!!.window!!.setLayout(dimenPx(R.dimen.dialog_bakery_kitchen_width), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
