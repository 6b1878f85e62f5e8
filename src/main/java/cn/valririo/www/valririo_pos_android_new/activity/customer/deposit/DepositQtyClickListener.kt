package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity.QtyKeyboardHandler.QtyCellHandler
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

/**
 * Click listener for the deposit quantity cell:
 * When the user taps the deposit quantity, show the numeric keyboard for data entry.
 * 当用户点击寄存数量时, 显示数字键盘供数据录入
 */
class DepositQtyClickListener(
    val cellHandler: QtyCellHandler,
    val position: Int // item position in data source 条目在数据源里的索引
) : View.OnClickListener {
    /**
     * The activity holds one keyboard. It is created on the first tap, and later taps rebind it to
     * the tapped cell's quantity view.
     */
    override fun onClick(view: View) {
        val activity = cellHandler.keyboardHandler.activity
        if (activity.keyboard == null) {
            activity.keyboard = NumberKeyboard(cellHandler.itemView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv)) // create keyboard instance 创建键盘实例
            // The selection is set only when the keyboard is first created; a rebound keyboard
            // keeps its own.
            activity.keyboard!!.setSelection(0)
        } else {
            activity.keyboard!!.bindTo(cellHandler.itemView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv))
        }
        // Replaced on every tap, so the dismiss handler writes back to this position.
        activity.keyboard!!.setOnDismissListener(DepositKeyboardDismissListener(this))
        activity.keyboard!!.show()
    }
}
