/*
 * When the number keyboard closes, reads the quantity typed into the row's deposit_qty_tv, rounds
 * it to two decimals and compares it with the keyboard's old string. If the cashier holds the
 * permission, or the new value is not below the old one, the value goes straight to
 * QtyKeyboardHandler.applyQty for the row at clickListener.position. Otherwise an
 * AuthDialogFragment is shown, and its DepositAuthListener carries this listener, the new qty and
 * the old text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity.QtyKeyboardHandler
import cn.valririo.www.util.NumberUtil
import java.math.RoundingMode
import logging.AppLog
import ram.AppState
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

/**
 * Numeric keyboard dismiss listener: when the keyboard is dismissed, fill in the data
 * 数字键盘消失监听: 当数字键盘消失时, 将数据填入
 */
class DepositKeyboardDismissListener(val clickListener: DepositQtyClickListener) : NumberKeyboard.NumberKeyboardDismissListener {
    override fun onDismiss() {
        val qtyStr = clickListener.cellHandler.itemView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv).getText().toString()
        AppLog.info("keyboard position = " + clickListener.position)
        AppLog.info("keyboard qtyStr = " + qtyStr)
        // HALF_UP at scale 2 turns "3.456" into 3.46 and "3.455" into 3.46.
        var qty = NumberUtil.parseDecimal(qtyStr).setScale(2, RoundingMode.HALF_UP)

        // Without the permission, lowering qty below originQty requires authorization
        // 若没有该权限且qty < originQty, 则必须经过授权
        val oldStr: String = clickListener.cellHandler.keyboardHandler.activity.keyboard!!.getOldString()
        // originQty keeps its own scale, but compareTo ignores scale, so 3.00 against "3" counts
        // as equal and needs no authorization.
        val originQty = NumberUtil.parseDecimal(oldStr)
        if (AppState.hasAuth(
                1533391464052506157L
            ) || qty.compareTo(originQty) >= 0
        ) {
            QtyKeyboardHandler.applyQty(clickListener.cellHandler.keyboardHandler, qty, clickListener.position)
        } else {
            val fragment =
                AuthDialogFragment.newInstance(1533391464052506157L)
            // Nothing is applied on this branch, so the pending qty and the old text go to the
            // callback.
            fragment.setCashierSelectCallback(DepositAuthListener(this, qty, oldStr))
            fragment.show(clickListener.cellHandler.keyboardHandler.activity)
        }
    }
}
