/*
 * Toggles the activity's selected index through its static accessors. It then refreshes the index
 * buttons, the code list and the print state, and these refreshes run only after the new selection
 * is stored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode

import android.view.View

internal class SelectIndexClickListener(
    private val index: Int,
    private val activity: DiscountCodePrintActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Clicking the already selected index clears the selection
        val current: Int? = DiscountCodePrintActivity.getSelectedIndex(activity)
        // For example, current 2 with index 2 gives null, while current null or 1 with index 2
        // gives 2.
        val newSelected: Int? = if (current != null && current == index) null else index
        DiscountCodePrintActivity.setSelectedIndex(activity, newSelected)

        DiscountCodePrintActivity.refreshIndexButtons(activity)
        DiscountCodePrintActivity.refreshCodeList(activity)
        DiscountCodePrintActivity.refreshPrintState(activity)
    }
}
