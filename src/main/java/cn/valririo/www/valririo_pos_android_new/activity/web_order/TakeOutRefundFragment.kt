/*
 * Loads every stored takeout order item once and groups them by orderId into OrderGroup parents
 * for TakeOutRefundAdapter. The adapter's rows call back isSelected, toggleRefund and
 * refundAmount. Which products are ticked lives only in the selected set of item ids. Each toggle
 * rebinds the whole list, so every refund row recomputes its sum.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.TakeoutOrderItemDao
import cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter.TakeOutRefundAdapter
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.web_order.Item
import refund.OrderGroup
import java.math.BigDecimal

/**
 * Takeout refunds: the takeout orders stored here, each opening to its products; the products
 * ticked for refund add up in the order's refund row.
 */
class TakeOutRefundFragment : BaseFragment() {
    /**
     * Ids of the ticked items, held in memory only, so ticks are lost with this instance. Items
     * that share an id tick and untick together.
     */
    private val selected = HashSet<Long>()
    lateinit var adapter: TakeOutRefundAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_takeout_refund, container, false)
        // groupBy keeps the order in which orderIds first appear: items of orders 7, 7, 3 give
        // group 7 and then group 3.
        val orders = TakeoutOrderItemDao.query(null, null).groupBy { it.orderId }.map { OrderGroup(it.key, it.value) }
        adapter = TakeOutRefundAdapter(requireContext(), this, orders)
        val recycler = rootView.findViewById<RecyclerView>(R.id.refund_rv)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        return rootView
    }

    fun isSelected(item: Item) = item.id in selected

    /** Ticks or unticks a product for refund. */
    fun toggleRefund(item: Item) {
        // remove returns false when the id was absent, so this one line flips the state: an absent
        // id is added, a present one is removed.
        if (!selected.remove(item.id)) selected.add(item.id)
        // The whole list is rebound, not just this row, because the order's refund row shows a sum
        // that this tick changes.
        adapter.notifyDataSetChanged()
    }

    /** The amount to refund for the order: its ticked products' totals. */
    fun refundAmount(order: OrderGroup): BigDecimal =
        order.childList.mapNotNull { it.item }.filter { isSelected(it) }
            .fold(BigDecimal.ZERO) { sum, item -> sum.add(item.productTotalAmount ?: BigDecimal.ZERO) }
}
