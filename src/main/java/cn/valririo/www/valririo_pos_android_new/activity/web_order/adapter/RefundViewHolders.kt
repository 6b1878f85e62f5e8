/*
 * Binds the rows of the expandable takeout-refund list: an order's parent row, and under it a
 * title, one row per product and a refund total. The product and refund rows read and change the
 * tick state held by TakeOutRefundFragment. The fragment is the single source of that state; the
 * views keep none. Every bind looks up its views with findViewById.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder
import refund.OrderGroup
import refund.OrderItem

/** An order's row: its number and amount. */
class RefundOrderViewHolder(view: View) : ParentViewHolder<OrderGroup, OrderItem>(view) {
    fun bind(order: OrderGroup) {
        itemView.findViewById<TextView>(R.id.order_no_tv).text = order.orderId.toString()
        // The parent row shows the order's own amount, not the refund sum, which is on the refund
        // row.
        itemView.findViewById<TextView>(R.id.amount_tv).text = NumberUtil.formatAmount(order.amount)
    }
}

/** The title over an order's products. */
class OrderDetailTitleViewHolder(view: View) : ChildViewHolder<OrderItem>(view) {
    fun bind(child: OrderItem) {
        // Subtracts the title row and the refund row from the order's children, leaving the number
        // of products: 5 children show 3.
        itemView.findViewById<TextView>(R.id.title_tv).text =
            itemView.context.getString(R.string.takeout_refund_detail_title, child.order.childCount() - 2)
    }
}

/** A product of the order, ticked when picked for refund. */
class OrderDetailProductViewHolder(private val fragment: TakeOutRefundFragment, view: View) : ChildViewHolder<OrderItem>(view) {
    fun bind(child: OrderItem) {
        val item = child.item
        itemView.findViewById<TextView>(R.id.name_tv).text = item.productName
        itemView.findViewById<TextView>(R.id.qty_tv).text = NumberUtil.formatDecimal(item.productQuantity)
        itemView.findViewById<TextView>(R.id.price_tv).text = NumberUtil.formatAmount(item.productTotalAmount)
        val check = itemView.findViewById<CheckBox>(R.id.refund_cb)
        // The listener is cleared first. A recycled view still holds the previous item's listener,
        // and setting isChecked would otherwise toggle that item.
        check.setOnCheckedChangeListener(null)
        check.isChecked = fragment.isSelected(item)
        // The listener flips the item rather than setting it from the box's state. It relies on
        // the box and the selected set starting equal, which the two lines above make sure of.
        check.setOnCheckedChangeListener { _, _ -> fragment.toggleRefund(item) }
    }
}

/** The order's refund row: the amount of its ticked products. */
class OrderDetailRefundViewHolder(view: View, private val fragment: TakeOutRefundFragment) : ChildViewHolder<OrderItem>(view) {
    fun bind(child: OrderItem) {
        // The sum is worked out at bind time from the fragment's set. It stays current because
        // toggleRefund rebinds the whole list.
        itemView.findViewById<TextView>(R.id.refund_amount_tv).text = NumberUtil.formatAmount(fragment.refundAmount(child.order))
    }
}
