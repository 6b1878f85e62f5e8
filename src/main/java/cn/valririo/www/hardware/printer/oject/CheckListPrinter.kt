/*
 * Builds the printable lines of a stock check list. The output is a title, a header row with
 * labels for name/barcode and stock, a divider, and then two or more lines per item.
 * toPrintStrings stores the printer and creates the PrintHelper that buildCheckLine reads, so
 * buildCheckLine only works after toPrintStrings has set them.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import print.PrintHelper
import print.Printer
import ram.AppState
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

import java.util.ArrayList

internal class CheckListPrinter(
    private val checkItems: List<Triple<String, String, String>>,
) : BasePrintJob() {

    override fun toPrintStrings(printer: Printer): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(this.printer)
        val lines = mutableListOf<String>()
        lines.add(printer.titleFormat)
        val checkReceiptTitle = ManagerApp.getInstance().getString(R.string.check_list)
        lines.add("""$checkReceiptTitle${printer.lineEnd}""")
        lines.add(printer.separator)
        lines.add(printer.lineEnd)
        lines.addAll(
            printUtil.printPair(
                ManagerApp.getInstance().getString(R.string.product_name_barcode),
                ManagerApp.getInstance().getString(R.string.stock)
            )
        )
        lines.add(printUtil.dividerLine())
        // Each triple is read in the order (barcode, product name, stock), and the list position
        // becomes the item number.
        checkItems.forEachIndexed { index, triple ->
            lines.addAll(buildCheckLine(index, triple.first, triple.second, triple.third))
        }
        return lines
    }

    fun buildCheckLine(index: Int, barcode: String, productName: String, stock: String): ArrayList<String> {
        val lines = ArrayList<String>()
        // The index is zero-based, so the first item prints as "1.".
        lines.add("""${index + 1}.$productName${printer.lineEnd}""")
        // When AppState.hasAuth returns false for this permission id, the stock value is masked as
        // "*" while the barcode still prints.
        val stockStr = if (!AppState.hasAuth(1369619075620456481L)) "*" else stock
        lines.addAll(printUtil.printPair(barcode, stockStr))
        return lines
    }
}
