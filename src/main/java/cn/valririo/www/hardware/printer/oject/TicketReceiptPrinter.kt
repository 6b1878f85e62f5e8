/*
 * Prints a ticket receipt from a text template. The template comes from loadTemplate(6), or a
 * built-in default when that is null or empty, and a custom template sets isAdvancedMode. The text
 * goes through QuantityFormat and repPlaceholders, then a chain of replace calls for the store
 * name, order number, times and amounts, and finally fillPlaceholders. The result is split on
 * newlines, empty lines are dropped, and a line with the table placeholder is kept only when the
 * ticket has tables. A null return means PrintChecker refused the print.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.QuantityFormat
import cn.valririo.www.util.TimeUtil
import logging.AppLog
import print.PrintChecker
import print.PrintHelper
import print.Printer
import ram.AppState

import java.util.ArrayList

class TicketReceiptPrinter(ticket: Ticket) : ReturnsTemplate() {
    init {
        // ticketData must be set here, before toPrintStrings reads it for the print check.
        ticketData = ticket
    }

    private fun buildTemplate(): String {
        AppLog.info("DDDDDD maxLineLen:$maxLineLen")
        val template = loadTemplate(6)
        val tpl = if (template.isNullOrEmpty()) {
            // 默认模版
            "                #{店名}\n订单号： #{单据号}\n结账时间： #{结账时间}\n桌台：#{牌号}\n订单金额：#{实收}\n                    扫码开票\n#{电子发票}"
        } else {
            isAdvancedMode = true

            template
        }
        templateText = tpl
        // The quantity formatting runs before repPlaceholders, and its result must be non-null
        // because of the !!.
        templateText = QuantityFormat.format(templateText)!!
        val result = repPlaceholders(templateText)
        AppLog.info("FFFFFF printStr = $result")
        // Carriage returns are stripped so the later split on "\n" leaves no stray "\r" at line
        // ends.
        return result.replace("\r", "")
    }

    override fun toPrintStrings(printer: Printer): MutableList<String>? {
        if (!PrintChecker.canPrint(printer, ticketData.sdkRestaurantTables, 6, 1, this)) {
            return null
        }
        this.printer = printer
        printUtil = PrintHelper(this.printer)
        val tpl = buildTemplate()
        val currentUser = AppState.sdkUser
        // Without a logged-in user, the store-name placeholder becomes an empty string.
        val storeName: String = if (currentUser == null) "" else currentUser.company
        val shopTitleTxt = tpl.replace("#{店名}", storeName)
        val orderNoTxt = shopTitleTxt.replace("#{单据号}", ticketData.sdkTicket.sn ?: "")
        val paidTimeTxt = orderNoTxt.replace("#{结账时间}", ticketData.sdkTicket.datetime ?: "")
        val printTimeTxt = paidTimeTxt.replace("#{打印时间}", TimeUtil.now())
        val timeTxt = printTimeTxt.replace("#{时间}", ticketData.sdkTicket.datetime ?: "")
        val couponItems = ticketData.usePrepareCoupons
        // Coupons are summed from usePrepareCoupons when that list is non-null, otherwise from
        // usePrepareCouponV2s.
        val couponSum = if (couponItems != null) {
            TemplateLoader.sumCoupons(couponItems)
        } else {
            TemplateLoader.sumCoupons(ticketData.usePrepareCouponV2s)
        }
        // The printed amount is takeMoney plus the coupon sum. For example, takeMoney 50 with
        // coupons worth 10 prints 60. A null takeMoney falls back to takeMoney itself, so null is
        // passed on.
        val realAcceptTxt = timeTxt.replace(
            "#{实收}",
            NumberUtil.formatAmount(ticketData.takeMoney?.add(couponSum) ?: ticketData.takeMoney)
        )
        val invoiceTxt = realAcceptTxt.replace("#{开票金额}", NumberUtil.formatDecimal(ticketData.invoiceAmount))
        // The appended "\n" makes the split end with an empty element, which the empty-line check
        // then skips.
        val printStr = fillPlaceholders(invoiceTxt) + "\n"
        val rawLines = printStr.split("\n")

        val lines = ArrayList<String>(64)

        rawLines.forEach { line ->

            if (line.isNotEmpty()) {

                if (line.contains("#{牌号}")) {
                    val tables = ticketData.sdkRestaurantTables
                    // With no tables, the whole line holding the table placeholder is dropped,
                    // including its label text.
                    if (tables.isNullOrEmpty().not()) {
                        // Table names are joined with an empty separator.
                        val tablesTxt = TemplateLoader.joinTableNames(ticketData.sdkRestaurantTables, "")!!
                        val filledLine = line.replace("#{牌号}", tablesTxt)
                        lines.add("$filledLine${printer.lineEnd}")
                    }
                } else {
                    lines.add("$line${printer.lineEnd}")
                }
            }
        }

        return lines
    }

}
