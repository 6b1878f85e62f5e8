/*
 * Collects a cash amount through an on-screen keypad and returns it as a BigDecimal. create stores
 * the order in the fragment arguments, and onCreateDialog reads it back to show the order's
 * creation time and routes every keypad and button click to onClick. Digit and point keys extend
 * amountInput, the delete key shortens it, and each change redraws the amount text with the
 * currency symbol. Confirm puts the amount in an Intent for the inherited actionListener, while
 * close reports a cancel; both dismiss the dialog first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.mo.diningCar.DiningCarOrder
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.StringUtil
import deadline.statebutton.StateButton
import java.math.BigDecimal
import ram.CurrencyConstants
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

/**
 * 功能：交牌时录入现金数额弹窗
 */
class DiningHandoverDialog: BaseDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * The order travels in the arguments Bundle under the key "diningCarOrder", which
         * onCreateDialog reads back with the same key, so it is still available when the fragment
         * is recreated.
         */
        fun create(diningCarOrder: DiningCarOrder): DiningHandoverDialog {
            val dialog = DiningHandoverDialog()
            val args = Bundle()
            args.putSerializable("diningCarOrder", diningCarOrder)
            dialog.arguments = args
            return dialog
        }
    }

    private var rootView: View? = null
    /**
     * Raw keypad text such as "12.5". appendInput keeps it to at most one point, but it may start
     * with "." or with repeated zeros.
     */
    private val amountInput = StringBuffer()
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // rootView is set here, before any click can arrive, and appendInput and deleteLastChar
        // depend on that when they redraw the amount.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_dining_handover, null)
        val diningCarOrder = requireArguments().getSerializable("diningCarOrder") as DiningCarOrder
        rootView!!.findViewById<AppCompatTextView>(ViewIds.dining_car_datetime).text = diningCarOrder.createDateTime
        
        rootView!!.findViewById<TextView>(ViewIds.dining_key_0).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_1).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_2).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_3).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_4).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_5).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_6).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_7).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_8).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_9).setOnClickListener(this)
        rootView!!.findViewById<ImageView>(ViewIds.dining_key_del).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.dining_key_point).setOnClickListener(this)
        rootView!!.findViewById<StateButton>(ViewIds.confirm_btn).setOnClickListener(this)
        rootView!!.findViewById<AppCompatImageButton>(ViewIds.close_btn).setOnClickListener(this)

        dialog.setContentView(rootView!!)
        return dialog
    }
    
    override fun onResume() {
        super.onResume()
        // The size is applied in onResume, after the dialog's window exists. The width comes from
        // a dimension resource and the height wraps the content.
        val dialogWindow = dialog!!.window!!

        val dialogWidth = dimenPx(R.dimen.dialog_bakery_kitchen_width)
        dialogWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dining_key_0 -> appendInput("0")
            R.id.dining_key_1 -> appendInput("1")
            R.id.dining_key_2 -> appendInput("2")
            R.id.dining_key_3 -> appendInput("3")
            R.id.dining_key_4 -> appendInput("4")
            R.id.dining_key_5 -> appendInput("5")
            R.id.dining_key_6 -> appendInput("6")
            R.id.dining_key_7 -> appendInput("7")
            R.id.dining_key_8 -> appendInput("8")
            R.id.dining_key_9 -> appendInput("9")
            R.id.dining_key_point -> appendInput(".")
            R.id.dining_key_del -> deleteLastChar()
            R.id.close_btn -> {
                this@DiningHandoverDialog.dismissAllowingStateLoss()
                actionListener?.onCancel()
            }
            R.id.confirm_btn -> {
                val amount = amountInput.toString()
                // An empty buffer shows a prompt and keeps the dialog open.
                if (StringUtil.isEmpty(amount)) {
                    showToast("请输入实收现金")
                    return
                }
                // A trailing point such as "12." is ignored without any message, so the user must
                // add a digit or delete the point before confirming.
                if (amount.endsWith(".")) {
                    return
                }
                this@DiningHandoverDialog.dismissAllowingStateLoss()
                val data = Intent()
                // The buffer parses directly, so "12.5" becomes 12.5 and ".5" becomes 0.5.
                data.putExtra("cashTotalAmount", BigDecimal(amount))
                actionListener?.onResult(data)
            }
        }
    }

    private fun appendInput(input: String) {
        val currentText = amountInput.toString()
        // 防止输入多个小数点
        if (input == ".") {
            if (currentText.contains(".")) {
                return
            }
        }
        
        // The display is rebuilt from the whole buffer each time, for example the currency symbol
        // followed by "12.5".
        amountInput.append(input)
        rootView!!.findViewById<AppCompatTextView>(ViewIds.cashTotalAmount).text = CurrencyConstants.symbol + amountInput.toString()
    }

    private fun deleteLastChar() {
        val currentText = amountInput.toString()
        if (currentText.isNotEmpty()) {
            // Only the last character is removed. On an empty buffer nothing changes, but the
            // display is still redrawn and then shows only the symbol.
            amountInput.deleteCharAt(currentText.length - 1)
        }
        rootView!!.findViewById<AppCompatTextView>(ViewIds.cashTotalAmount).text = CurrencyConstants.symbol + amountInput.toString()
    }
}
