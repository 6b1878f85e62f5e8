/*
 * Produces kitchen ticket lines for a batch of items. It prints a title, the number name of the
 * first item, the print time and a divider. Each item then gets a line with its name, quantity and
 * remarks, and two extra line ends close the ticket. An empty item list yields no lines at all.
 * toPrintStrings must set printer and printUtil first, since buildKitchenLines prints through
 * both.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TimeUtil
import print.PrintHelper
import print.Printer
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import settings.PrintSettings

import java.math.BigDecimal
import java.util.ArrayList

class KitchenOrderPrinter(
    private val kitchenItems: List<KitchenProductItem>,
    private var title: String? = null,
) : ReturnsTemplate() {

    private fun formatQuantity(item: KitchenProductItem): String {
        if (PrintSettings.showScaleQty) {
            val scale = item.scaleQty
            // The scale quantity is used only when the setting is on and scaleQty is above zero.
            // For example, scaleQty 0.5 with unit " kg" prints the formatted 0.5 followed by "kg".
            // Otherwise the plain qty is printed without a unit.
            if (scale != null && scale.compareTo(BigDecimal.ZERO) > 0) {
                return NumberUtil.formatDecimal(scale) + (item.productUnitName?.trim() ?: "")
            }
        }
        return NumberUtil.formatDecimal(item.qty)
    }

    private fun buildKitchenLines(printer: Printer): ArrayList<String> {
        val lines = ArrayList<String>()
        if (kitchenItems.isEmpty()) return lines

        // A null, empty or whitespace-only title falls back to PrintSettings.defaultTitle().
        val kitchenTitle = title?.trim()?.takeIf { it.isNotEmpty() } ?: PrintSettings.defaultTitle()

        lines.addAll(printUtil.printWrapped(kitchenTitle))

        // Indexing the first item depends on the early return for an empty list above. Only the
        // first item's numberName is printed, for the whole batch.
        lines.addAll(printUtil.printWrapped("${getResourceString(R.string.paihao_str)}：${kitchenItems[0].numberName}"))
        lines.add("打印时间：${TimeUtil.now()}${printer.lineEnd}")

        lines.add(printUtil.dividerLine())
        kitchenItems.forEach { item ->
            val itemRemark = if (!TextUtils.isEmpty(item.remarksAndAttributes)) " (" + item.remarksAndAttributes + ")" else ""
            lines.addAll(printUtil.printWrapped("${item.name}x${formatQuantity(item)}$itemRemark"))
            lines.add(printer.lineEnd)
        }
        // The two trailing line ends feed blank paper after the last item.
        lines.add(printer.lineEnd)
        lines.add(printer.lineEnd)
        return lines
    }

    override fun toPrintStrings(printer: Printer): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(printer)
        val lines = mutableListOf<String>()
        lines.addAll(buildKitchenLines(printer))
        return lines
    }
}
