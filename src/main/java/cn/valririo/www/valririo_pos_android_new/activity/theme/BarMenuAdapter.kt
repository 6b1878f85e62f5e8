/*
 * Builds each row as a plain TextView made in code, with 16dp side padding and centred text. Each
 * setter stores one style value and calls notifyDataSetChanged, so every shown row is rebound.
 * onBindViewHolder reads all three fields on every bind, so they may be set in any order, before
 * or after the list is attached.
 */
package cn.valririo.www.valririo_pos_android_new.activity.theme

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import dimen.ResourceUtil

/**
 * The items of a main screen's menu bar, each shown by its title (a string id); a tap hands the
 * item to onClick. Colour theme 0 is white text on the main colour, 1 dark text on gray; item
 * style 0, 1, 2 are small, middle and big text; bar type 1 is a horizontal top bar (items as wide
 * as their text), others a list (items across the whole width).
 */
class BarMenuAdapter(
    private val context: Context,
    private val items: List<Int>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<BarMenuAdapter.Holder>() {
    /**
     * Read on each bind, never in onCreateViewHolder, so a recycled view always picks up the
     * current values.
     */
    private var colorTheme = 0
    private var itemStyle = 0
    private var barType = 0

    class Holder(val titleTv: TextView) : RecyclerView.ViewHolder(titleTv)

    fun setColorTheme(theme: Int) {
        colorTheme = theme
        notifyDataSetChanged()
    }

    fun setItemStyle(style: Int) {
        itemStyle = style
        notifyDataSetChanged()
    }

    fun setBarType(type: Int) {
        barType = type
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER
        tv.setPadding(ResourceUtil.dpToPx(16), 0, ResourceUtil.dpToPx(16), 0)
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A top bar (type 1) sizes each item to its text and fills the bar's height. Any other
        // type gives rows across the whole width at a fixed 48dp height.
        val width = if (barType == 1) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        val height = if (barType == 1) ViewGroup.LayoutParams.MATCH_PARENT else ResourceUtil.dpToPx(48)
        holder.titleTv.layoutParams = RecyclerView.LayoutParams(width, height)
        holder.titleTv.setText(item)
        // Only theme 0 gives white; every other value, not just 1, falls to black. The row's
        // background is not set here.
        holder.titleTv.setTextColor(ResourceUtil.getColor(if (colorTheme == 0) R.color.white else R.color.black))
        // Text size grows 2sp per style step: 0 gives 14sp, 1 gives 16sp and 2 gives 18sp. A value
        // outside 0 to 2 goes on the same line, so 3 would give 20sp.
        holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f + 2 * itemStyle)
        // The click hands back the item's string id, not its position.
        holder.titleTv.setOnClickListener { onClick(item) }
    }
}
