/*
 * Ends the authorisation for a lowered deposit quantity: onSelected applies qty to the row at the
 * position stored on the dismissed keyboard's click listener, and onCancel writes oldStr back into
 * that row's quantity cell.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity.QtyKeyboardHandler
import cn.valririo.www.vo.SdkCashier
import java.math.BigDecimal
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

/**
 * The end of the authorisation asked for a lowered deposit quantity: once another cashier
 * authorises, the quantity applies; given up, the cell shows its old quantity again.
 */
class DepositAuthListener(
    private val dismissListener: DepositKeyboardDismissListener,
    private val qty: BigDecimal,
    private val oldStr: String
) : AuthDialogFragment.CashierSelectCallback {
    /**
     * Applies through QtyKeyboardHandler.applyQty, with the row's keyboard handler and position
     * taken from the click listener that the dismiss listener holds.
     */
    override fun onSelected(cashier: SdkCashier) {
        val clickListener = dismissListener.clickListener
        QtyKeyboardHandler.applyQty(clickListener.cellHandler.keyboardHandler, qty, clickListener.position)
    }

    /**
     * Only the text is restored; no quantity is applied.
     */
    override fun onCancel() {
        dismissListener.clickListener.cellHandler.itemView
            .findViewById<AppCompatTextView>(R.id.deposit_qty_tv).text = oldStr
    }
}
