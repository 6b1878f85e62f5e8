/*
 * Collects a name and a weight in a dialog and passes them to a listener supplied by the caller.
 * Callers build it through newInstance, which stores an optional default weight in the arguments
 * bundle. onCreateDialog reads that value back to fill in the weight field and routes all three
 * buttons to onClick. The listener is called only after both fields pass validation. Each button
 * hides the keyboard before it dismisses the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopWeightInputBinding
import cn.valririo.www.util.SystemUtil
import logging.AppLog
import java.math.BigDecimal

class PopWeightInput : BaseDialogFragment(), View.OnClickListener {

    private lateinit var binding : PopWeightInputBinding
    /**
     * Read from the "defaultValue" argument in onCreateDialog; null leaves the weight field empty.
     */
    private var defaultValue: String? = null
    private lateinit var weightEditText : EditText
    private lateinit var nameEditText : EditText
    /**
     * Optional: if it is never set, OK still validates and dismisses, but the values go nowhere.
     */
    private var listener: WeightInputListener? = null


    fun setListener(callBack: WeightInputListener) {
        listener = callBack
    }

    companion object Factory {
        fun newInstance(defaultValue: String?): PopWeightInput {
            val popWeightInput = PopWeightInput()
            val bundle = Bundle()
            // The key must match the one read in onCreateDialog, because the arguments bundle is
            // what survives re-creation of the fragment.
            bundle.putString("defaultValue", defaultValue)
            AppLog.info("defaultValues = $defaultValue")
            popWeightInput.arguments = bundle
            return popWeightInput
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                SystemUtil.hideSoftKeyboard(weightEditText)
                this@PopWeightInput.dismissAllowingStateLoss()
            }
            R.id.cancel_btn -> {
                SystemUtil.hideSoftKeyboard(weightEditText)
                this@PopWeightInput.dismissAllowingStateLoss()
            }
            // The name is checked first, so an empty name is reported even when the weight is also
            // invalid.
            R.id.ok_btn -> {
                val name = nameEditText.text.toString()
                 if (TextUtils.isEmpty(name)) {
                    showToast("请输入名称")
                     return
                }
                val weight = weightEditText.text.toString()
                // Checking toBigDecimalOrNull first means BigDecimal(weight) below cannot throw.
                // For example, "12.5" passes, while "" or "12,5" stop here with a toast and leave
                // the dialog open.
                if (weight.toBigDecimalOrNull() == null) {
                    showToast("请输出重量")
                    return
                }
                listener?.onWeightConfirmed(name, BigDecimal(weight))
                SystemUtil.hideSoftKeyboard(weightEditText)
                this@PopWeightInput.dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Throws if the fragment is not attached to an activity at this point.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = PopWeightInputBinding.inflate(inflater)
        val root = binding.root

        defaultValue = arguments?.getString("defaultValue")

        weightEditText = binding.inputWeightEt
        nameEditText = binding.inputNameEt
        weightEditText.setText(defaultValue)

        binding.titleBar.setTitleName(getString(R.string.dining_car_peeling_setting))


        binding.titleBar.getCloseButton().setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)

        SystemUtil.showSoftKeyboard(nameEditText)

        dialog.setContentView(root)

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the fixed width from the dimension resource is applied again
        // each time, and the height follows the content.
        val window = dialog!!.window!!
        window.setLayout(dimenPx(R.dimen.pop_gen_input_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    interface WeightInputListener {
        /**
         * Called only after the name is non-empty and the weight is a number.
         */
        fun onWeightConfirmed(name: String, weight: BigDecimal)
    }

    private var viewCache : HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
