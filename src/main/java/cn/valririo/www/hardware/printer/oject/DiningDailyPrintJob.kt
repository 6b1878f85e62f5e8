/*
 * Builds the day's slip in one pass. For each order it prints the items and adds the order's five
 * amounts into running totals, which are printed after the last order. A null order list or item
 * list counts as empty and a null amount adds zero, so with no orders every total prints as zero.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import print.PrintHelper
import print.Printer
import ram.CurrencyConstants
import java.math.BigDecimal

/**
 * The dining-car daily close (日结) slip: the day, each order with its items (out and sold
 * quantities in the item's unit), then the day's five totals summed over the orders.
 */
class DiningDailyPrintJob(private val date: String?, private val pages: DiningCarOrderPages) : BasePrintJob() {

    override fun toPrintStrings(printer: Printer): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(printer)
        val lines = mutableListOf<String>()
        lines.add(printer.titleFormat)
        lines.addAll(printUtil.titleLines(getResourceString(R.string.dining_daily_title)))
        lines.add(printer.separator)
        lines.add(printer.lineEnd)
        lines.addAll(printUtil.printWrapped(getResourceString(R.string.dining_daily_date, date)))
        // Index i holds the sum of amounts[i] over all orders and must line up with labels[i]
        // below: 0 receivable, 1 cash, 2 online, 3 gap, 4 receipts.
        val totals = Array(5) { BigDecimal.ZERO }
        for (order in pages.diningCarOrders.orEmpty()) {
            lines.add(printUtil.dividerLine())
            lines.addAll(printUtil.printWrapped(getResourceString(R.string.dining_daily_order, order.orderNo)))
            for (item in order.items.orEmpty()) {
                val qty = getResourceString(R.string.dining_daily_item_qty, quantity(item.takeQuantity),
                    quantity(item.sellQuantity), item.productUnitName ?: "")
                lines.addAll(printUtil.printPair(item.productName ?: "", qty))
            }
            // This order decides which label each total gets. Example: two orders with cash 30 and
            // 12.5 give a cash total of 42.5 at index 1. Adding an amount means enlarging totals
            // and adding a label at the same index.
            val amounts = arrayOf(order.totalReceivable, order.cashTotalAmount, order.onlinePaymentTotalAmount,
                order.gap, order.totalReceipts)
            for (i in amounts.indices) {
                totals[i] = totals[i].add(amounts[i] ?: BigDecimal.ZERO)
            }
        }
        lines.add(printUtil.dividerLine())
        val labels = intArrayOf(R.string.dining_total_receivable, R.string.dining_cash_total,
            R.string.dining_online_total, R.string.dining_gap, R.string.dining_real_receivable)
        for (i in labels.indices) {
            lines.addAll(printUtil.printPair(getResourceString(labels[i]), CurrencyConstants.symbol + NumberUtil.formatAmount(totals[i])))
        }
        return lines
    }

    /**
     * Drops trailing zeros without exponent notation: 2.500 prints 2.5, 10.00 prints 10 rather
     * than 1E+1, and null prints 0.
     */
    private fun quantity(value: BigDecimal?): String = value?.stripTrailingZeros()?.toPlainString() ?: "0"
}
