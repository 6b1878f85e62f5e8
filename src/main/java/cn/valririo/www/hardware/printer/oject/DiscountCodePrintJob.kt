/*
 * Prints the title, the coupon name, the print time, then the codes between two dividers, each
 * prefixed "No.", and finally how many codes there are.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.TimeUtil
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import print.PrintHelper
import print.Printer

/**
 * A slip of discount codes of one coupon to hand out: the coupon's name as the title, then each
 * code on its line and their count.
 */
class DiscountCodePrintJob(private val couponName: String, private val codes: List<String>) : BasePrintJob() {

    override fun toPrintStrings(printer: Printer?): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(printer)
        // A null printer falls back to "\n" as the line ending.
        val end = printer?.lineEnd ?: "\n"
        return mutableListOf<String>().apply {
            addAll(printUtil.titleLines(getResourceString(R.string.discount_code_print)))
            add(couponName + end)
            add(getResourceString(R.string.time_str) + ": ${TimeUtil.now()}$end")
            add(printUtil.dividerLine())
            for (code in codes) {
                add("No. $code$end")
            }
            add(printUtil.dividerLine())
            // Counts list entries, so a duplicate code counts twice. An empty list prints only the
            // two dividers and a count of 0.
            add("${getResourceString(R.string.total_cnt)}: ${codes.size}$end")
        }
    }
}
