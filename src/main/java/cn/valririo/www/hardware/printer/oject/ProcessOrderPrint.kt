/*
 * Turns one processed product and its list of single weighings into label print lines. Each field
 * is wrapped in [% %] markers, the printer's line end follows the product name, and a plain
 * "finish" entry closes the list.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TimeUtil
import java.math.BigDecimal
import print.Printer
import print.PrintHelper
import ram.AppState

class ProcessOrderPrint(
    /**
     * 加工单信息
     */
    private val processOrderProduct: ProcessOrderProductDTO,
    /**
     * 单次称重的重量
     */
    private val weights: List<BigDecimal>,
) : BasePrintContent() {

    /**
     * 打印的内容（一；二；三..etc）
     * 示例：
     * <p>[%内容1%]</p>
     * <p>[%内容2%]</p>
     * <p>[%内容3%]</p>
     * <p>[%内容4%]</p>
     */
    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        // Sets the inherited printer and helper fields before any line is built.
        this.printer = printer
        printUtil = PrintHelper(printer)
        val strings = ArrayList<String>()

        strings.add(wrap(processOrderProduct.productName))
        strings.add(printer.lineEnd)
        // Only the last weighing is printed, so weights must hold at least one entry or the index
        // size - 1 becomes -1 and the call throws; e.g. [1.2, 0.8] prints 0.8.
        strings.add(wrap("产出重量：${NumberUtil.formatDecimal(weights[weights.size - 1])}${processOrderProduct.productUnitName}"))
        strings.add(wrap("生产日期：${TimeUtil.getDateStr()}"))
        strings.add(wrap("生产时间：${TimeUtil.currentTime()}"))
        strings.add(wrap("称重人：${AppState.cashierData.loginCashier.name}"))
        // The count is the number of weighings, e.g. 2 for the list above.
        strings.add(wrap("产出次数：${weights.size}"))
        // Added without markers, after every wrapped field.
        strings.add("finish")

        return strings
    }

    private fun wrap(printStr: String): String{
        return "[%$printStr%]"
    }

}
