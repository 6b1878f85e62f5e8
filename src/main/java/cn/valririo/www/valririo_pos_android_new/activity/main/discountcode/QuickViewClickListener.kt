/*
 * Applies a quick value on tap: it reads a positive Int from the view's tag, applies it to the
 * holder through the activity's static helper, then refreshes the quick-value views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode

import android.view.View
import android.widget.TextView

internal class QuickViewClickListener(
    private val quickView: TextView,
    private val activity: DiscountCodePrintActivity,
    private val holder: DiscountCodePrintActivity.DiscountCodeHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The quick view carries its value as an Int tag; anything else is ignored
        val value = quickView.tag as? Int
        if (value != null) {
            // A tag of zero or below stops here, so neither helper runs.
            if (value <= 0) {
                return
            }
            DiscountCodePrintActivity.applyQuickValue(activity, holder, value)
            DiscountCodePrintActivity.updateQuickValueViews(activity)
        }
    }
}
