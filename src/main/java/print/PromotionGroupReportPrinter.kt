/*
 * Builds the text lines for a printed package sales statistics report from a
 * PromotionGroupStatisticsReportDTO. toPrintStrings first stores the given Printer and a
 * PrintHelper in the inherited fields. It then appends the header, the per-package table and the
 * summary, in that order. Every row builder and formatRow reads those fields, so they only work
 * after that step. Store and employee details come from AppState, and when they are missing the
 * report prints just the label.
 */
package print

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.SdkUser
import ram.AppState

/**
 * 套餐统计报表打印任务
 */
class PromotionGroupReportPrinter(
    private val report: PromotionGroupStatisticsReportDTO
) : BasePrintJob() {

    override fun toPrintStrings(printer: Printer): MutableList<String> {
        // headerRows, groupRows, summaryRows and formatRow all read printer and printUtil, so both
        // must be set before any row is built.
        this.printer = printer
        this.printUtil = PrintHelper(printer)

        val list = mutableListOf<String>()
        list.addAll(headerRows())
        list.addAll(groupRows())
        list.addAll(summaryRows())
        return list
    }

    private fun headerRows(): Collection<String> {
        val list = mutableListOf<String>()
        list.addAll(printUtil.titleLines("套餐销售统计报表"))
        // With no SdkUser the store line still prints, with an empty value, so the header keeps
        // the same number of lines.
        val sdkUser: SdkUser? = AppState.sdkUser
        if (sdkUser != null) {
            list.add("门店：" + sdkUser.getCompany() + printer.lineEnd)
        } else {
            list.add("门店：" + printer.lineEnd)
        }

        // Report times arrive with slashes (yyyy/MM/dd HH:mm:ss) and are reprinted with dashes
        // (yyyy-MM-dd HH:mm:ss).
        val beginTime = TimeUtil.convertFormat(
            report.getHeader().getBeginDateTime(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"
        )
        val endTime = TimeUtil.convertFormat(
            report.getHeader().getEndDateTime(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"
        )
        list.add("统计开始时间：" + beginTime + printer.lineEnd)
        list.add("统计结束时间：" + endTime + printer.lineEnd)
        list.add("打印时间：" + TimeUtil.now() + printer.lineEnd)

        val cashierData = AppState.cashierData
        // Both the cashier data and its logged-in cashier must be non-null. The line then reads
        // name(jobNumber), and otherwise only the label prints.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            list.add("打印员工：" + cashierData.getLoginCashier().getName() + "(" + cashierData.getLoginCashier().getJobNumber() + ")" + printer.lineEnd)
        } else {
            list.add("打印员工：" + printer.lineEnd)
        }
        list.add(printUtil.dividerLine())
        return list
    }

    private fun groupRows(): Collection<String> {
        val list = mutableListOf<String>()
        // The column titles go through the same formatRow as the data rows, so titles and values
        // line up.
        list.add(
            formatRow(
                arrayListOf(
                    "套餐名称",
                    "总销量",
                    "总应收",
                    "总实收",
                    "总折扣"
                )
            )
        )
        // When the group list has no entries, only the column titles and a divider sit between the
        // header and the summary.
        if (ListUtils.isNotEmpty(report.getGroupList())) {
            for (dto in report.getGroupList()) {
                list.add(
                    formatRow(
                        arrayListOf(
                            dto.getName(),
                            dto.getTotalProductNum(),
                            dto.getTotalOriginalPrice(),
                            dto.getTotalAmount(),
                            dto.getTotalDiscountPrice()
                        )
                    )
                )
            }
        }
        list.add(printUtil.dividerLine())
        return list
    }

    private fun summaryRows(): Collection<String> {
        val list = mutableListOf<String>()
        // The totals are taken from the report summary, not added up from the group rows above.
        list.add("套餐总销量：" + report.getSummary().getTotalPromotionGroupNum() + printer.lineEnd)
        list.add("套餐总应收：" + report.getSummary().getTotalOriginalPrice() + printer.lineEnd)
        list.add("套餐总实收：" + report.getSummary().getTotalAmount() + printer.lineEnd)
        list.add("套餐总折扣：" + report.getSummary().getDiscountAmount() + printer.lineEnd)
        return list
    }

    /**
     * Lays out five cells on one line. The name and the total sales share the first block, with
     * the sales value ending at that block's right edge. Each later cell gets leading spaces so
     * that it ends at the right edge of its own block. Widths are measured with
     * StringUtil.getPrintWidth, not with the string length.
     */
    private fun formatRow(strings: ArrayList<String>): String {
        val stringBuilder = StringBuilder(printUtil.lineWidth * 2)
        var blockWidth1 = 17
        var blockWidth2 = 5
        var blockWidth3 = 5
        var blockWidth4 = 5
        // A 32-wide printer uses blocks 17+5+5+5 = 32. Any other width uses 24+8+8+8 = 48.
        if (printer.getLineWidth() != 32) {
            blockWidth1 = 24
            blockWidth2 = 8
            blockWidth3 = 8
            blockWidth4 = 8
        }
        // d1 is the number of spaces between the name and the sales value. On a 32-wide printer, a
        // name of width 8 and a value of width 2 give 17-8-2 = 7 spaces.
        var d1 = blockWidth1 - StringUtil.getPrintWidth(strings[0], printer) - StringUtil.getPrintWidth(strings[1], printer)
        val d2 = blockWidth2 - StringUtil.getPrintWidth(strings[2], printer)
        val d3 = blockWidth3 - StringUtil.getPrintWidth(strings[3], printer)
        val d4 = blockWidth4 - StringUtil.getPrintWidth(strings[4], printer)
        stringBuilder.append(strings[0])
        // When the name and sales value don't fit in block one, the name stays alone on its line.
        // The sales value is then right-aligned in block one of the next line.
        if (d1 <= 0) {
            stringBuilder.append(printer.lineEnd)
            d1 = blockWidth1 - StringUtil.getPrintWidth(strings[1], printer)
        }
        // A padding count of zero or less adds no spaces, so an overlong value pushes the later
        // columns to the right.
        var i = 0
        while (i < d1) {
            stringBuilder.append(" ")
            i++
        }
        stringBuilder.append(strings[1])
        i = 0
        while (i < d2) {
            stringBuilder.append(" ")
            i++
        }
        stringBuilder.append(strings[2])
        i = 0
        while (i < d3) {
            stringBuilder.append(" ")
            i++
        }
        stringBuilder.append(strings[3])
        i = 0
        while (i < d4) {
            stringBuilder.append(" ")
            i++
        }
        stringBuilder.append(strings[4])
        // Each row ends with lineEnd, and a wrapped row also has one after the name.
        stringBuilder.append(printer.lineEnd)
        return stringBuilder.toString()
    }

}
