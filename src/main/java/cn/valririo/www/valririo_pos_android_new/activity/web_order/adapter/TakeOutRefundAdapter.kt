/*
 * Feeds an expandable list of refund orders: each OrderGroup is a parent row, and its OrderItem
 * children become title, product or refund rows. A child's row type comes from the item's own
 * viewType(), which picks both the layout inflated and the view holder built. Binding then
 * dispatches on the holder's class. Product and refund holders also receive the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import refund.OrderItem

import refund.OrderGroup

import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ExpandableRecyclerAdapter
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder

class TakeOutRefundAdapter(
    context: Context,
    private val fragment: TakeOutRefundFragment,
    private val orderList: List<OrderGroup>) :
    ExpandableRecyclerAdapter<OrderGroup, OrderItem, ParentViewHolder<OrderGroup, OrderItem>, ChildViewHolder<*>>(orderList) {

    /**
     * Only 0 is treated as a parent type by isParentViewType; the child types 1 and 2 pick their
     * own layouts.
     */
    private val ORDER_PARENT_TYPE = 0
    private val ORDER_DETAIL_TITLE_TYPE = 1
    private val ORDER_DETAIL_PRODUCT_TYPE = 2
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): ParentViewHolder<OrderGroup, OrderItem> {
        val view = inflater.inflate(
            R.layout.takeout_order_item_layout,
            parentViewGroup, false)
        return RefundOrderViewHolder(view)
    }

    override fun onCreateChildViewHolder(
        childViewGroup: ViewGroup,
        viewType: Int
    ): ChildViewHolder<*> {
        // Any type other than 1 or 2 lands in the else branch and gets a refund row. That includes
        // the -1 returned by getChildViewType.
        return when (viewType) {
            ORDER_DETAIL_TITLE_TYPE -> {
                // Title
                val detailTitle = inflater.inflate(
                    R.layout.takeout_order_detail_title_item, childViewGroup, false
                )
                OrderDetailTitleViewHolder(detailTitle)
            }
            ORDER_DETAIL_PRODUCT_TYPE -> {
                val detailProduct = inflater.inflate(
                    R.layout.takeout_order_detail_product_item, childViewGroup, false
                )
                OrderDetailProductViewHolder(fragment, detailProduct)
            }
            else -> {
                val detailRefund = inflater.inflate(
                    R.layout.takeout_order_detail_refund_item, childViewGroup, false
                )
                OrderDetailRefundViewHolder(detailRefund, fragment)
            }
        }
    }

    override fun onBindParentViewHolder(
        parentViewHolder: ParentViewHolder<OrderGroup, OrderItem>,
        parentPosition: Int,
        parent: OrderGroup
    ) {
        if (parentViewHolder is RefundOrderViewHolder) {
            parentViewHolder.bind(parent)
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: ChildViewHolder<*>,
        parentPosition: Int,
        childPosition: Int,
        child: OrderItem
    ) {
        // Each branch forwards the item to that holder's own bind. A holder matching none of the
        // three classes is left unbound, just as onBindParentViewHolder skips parent holders that
        // are not RefundOrderViewHolder.
        if (childViewHolder is OrderDetailTitleViewHolder) {
            childViewHolder.bind(child)
        } else if (childViewHolder is OrderDetailProductViewHolder) {
            childViewHolder.bind(child)
        } else if (childViewHolder is OrderDetailRefundViewHolder) {
            childViewHolder.bind(child)
        }
    }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int{
        //捕获IndexOutOfBoundsException
         try {
             // If either position is out of range, for example childPosition 3 in a group of three
             // children, this returns -1. onCreateChildViewHolder then builds a refund row.
             return orderList[parentPosition].childList[childPosition].viewType()
        } catch (e: IndexOutOfBoundsException) {
            return -1
        }
    }

    override fun getChildCount(parentPosition: Int): Int {
        //捕获IndexOutOfBoundsException
        try {
            // The count comes from the group's childCount(), not from childList directly. A
            // parentPosition past the end of orderList yields 0 children.
            return orderList[parentPosition].childCount()
        } catch (e: IndexOutOfBoundsException) {
            return 0
        }
    }

    override fun isParentViewType(viewType: Int): Boolean {
        return viewType == ORDER_PARENT_TYPE
    }
}
