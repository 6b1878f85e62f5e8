/*
 * Lets the user pick one dining car order from a list and hands its position to the dialog's
 * action listener. Factory.newInstance puts the order pages and a starting position in the
 * arguments; onCreateDialog reads them, fills a DiningOrderAdapter and preselects that position.
 * Confirm passes the chosen index as the "selectPos" extra after dismissing, and onResume sets the
 * window width.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.mo.diningCar.DiningCarOrder
import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import deadline.statebutton.StateButton
import app.dining.adapter.DiningOrderAdapter
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

class DiningOutOrderSelectDialog : BaseDialogFragment() {
    var orderAdapter: DiningOrderAdapter? = null
        private set
    /**
     * Assigned in onCreateDialog from the arguments; the order list must be non-null, because its
     * size is read with a force-unwrap.
     */
    private lateinit var diningCarOrderPages:DiningCarOrderPages
    private var currentPos:Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_dining_out_select, null)
        diningCarOrderPages = requireArguments().getSerializable("diningCarOrderPages") as DiningCarOrderPages
        currentPos = requireArguments().getInt("currentPos")

        view.findViewById<AppCompatTextView>(ViewIds.desc_tv).text =
            getString(R.string.dining_out_select_title, diningCarOrderPages.diningCarOrders!!.size)

        // A selection of -1 from the adapter means nothing is chosen: a toast is shown and the
        // dialog stays open.
        view.findViewById<StateButton>(ViewIds.confirm_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var selectPos: Int? = orderAdapter?.getSelectedPosition()
                if (selectPos == -1) {
                   showToast("请先选择餐车单")
                    return
                }

                // Dismisses before the listener runs; allowing state loss means this does not
                // throw if the host state has already been saved.
                dismissAllowingStateLoss()

                val resultIntent = Intent().apply {
                    putExtra("selectPos", selectPos)
                }
                actionListener?.onResult(resultIntent)
            }

        })

        orderAdapter = DiningOrderAdapter(activity, diningCarOrderPages.diningCarOrders, object :
            DiningOrderAdapter.OrderSelectListener {
            // Tapping a row stores its position as the selection and redraws the list.
            override fun onOrderSelected(position: Int, diningCarOrder: DiningCarOrder?) {
                orderAdapter?.setSelectedPosition(position)
                orderAdapter?.notifyDataSetChanged()
            }
        }).apply {
            // The passed position is preselected, so confirming without a tap returns it
            // unchanged.
            setSelectedPosition(currentPos)
        }

        view.findViewById<ListView>(ViewIds.order_lv).adapter = orderAdapter
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog!!
        val window = dialog.window!!
        // Width comes from a dimension resource and height wraps the content; set here because the
        // window exists once the dialog is shown.
        window.setLayout(
            dimenPx(R.dimen.dialog_bakery_kitchen_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    companion object Factory {
        /**
         * Stores the order pages and the position under the keys read back in onCreateDialog.
         */
        fun newInstance(diningCarOrderPages: DiningCarOrderPages, currentPos:Int): DiningOutOrderSelectDialog {
            val dialog = DiningOutOrderSelectDialog()
            val args = Bundle()
            args.putSerializable("diningCarOrderPages", diningCarOrderPages)
            args.putSerializable("currentPos", currentPos)
            dialog.arguments = args
            return dialog
        }
    }

}
