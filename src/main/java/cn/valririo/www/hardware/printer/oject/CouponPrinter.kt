/*
 * Builds a receipt for a coupon purchase. It starts with the store header from ReceiptHeader, then
 * a title with the cashier and the current time. Next comes one line per coupon with its code and
 * face value, followed by the coupon count, the summed amount and the pay type. toPrintStrings
 * sets printer and printUtil before any builder runs, because both builders print through
 * printUtil. The copy count comes from AppConfig.printTimes.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCoupon
import print.PrintHelper
import print.Printer
import ram.AppConfig
import ram.CurrencyConstants
import ram.ReceiptHeader
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

import java.math.BigDecimal
import java.util.ArrayList

class CouponPrinter(
    private val coupons: List<SdkPromotionCoupon>,
    private val cashier: SdkCashier,
    private val payType: String,
) : BasePrintJob() {

    init {
        // The cash drawer is requested only when the passed pay type text equals the localized
        // cash label exactly, so a differently worded pay type never opens it.
        needOpenDrawer = payType == getResourceString(R.string.pay_type_cash)
    }

    private fun buildCouponLines(printer: Printer?): ArrayList<String> {
        val lines = ArrayList<String>()
        lines.add(getResourceString(R.string.coupon_for_this_purchase))
        // A null printer falls back to a plain "\n" line end here and in the coupon loop.
        lines.add(printer?.lineEnd ?: "\n")
        // The total is the sum of every coupon's sellingPrice. For example, coupons of 10 and 5.5
        // give 15.5 with a count of 2, and an empty list prints a count of 0 and a zero amount.
        var couponsTotal = BigDecimal.ZERO
        for (coupon in coupons) {
            couponsTotal = couponsTotal.add(coupon.sellingPrice)
            lines.add("No. ${coupon.promotionCouponCode}(" + getResourceString(R.string.face_value) + "${NumberUtil.formatDecimal(coupon.sellingPrice)})")
            lines.add(printer?.lineEnd ?: "\n")
        }
        lines.add(printUtil.dividerLine())
        lines.add("""${getResourceString(R.string.total_cnt)}: ${coupons.size}${printer?.lineEnd ?: "\n"}""")
        val totalAmountTxt = "${getResourceString(R.string.amount)}: ${CurrencyConstants.symbol}${NumberUtil.formatDecimal(couponsTotal)}"
        val payTypeTxt = "${getResourceString(R.string.pin_print_pay_type)}: $payType"
        // The amount and the pay type share one row, laid out by printPair.
        lines.addAll(printUtil.printPair(totalAmountTxt, payTypeTxt))
        return lines
    }

    private fun buildHeaderLines(): ArrayList<String> {
        val lines = ArrayList<String>()
        lines.addAll(printUtil.titleLines(getResourceString(R.string.buy_coupon)))
        val cashierName = cashier.name + "-" + cashier.jobNumber
        lines.add(getResourceString(R.string.cashier_str) + "$cashierName${printer.lineEnd}")
        lines.add(getResourceString(R.string.time_str) + ": ${TimeUtil.now()}${printer.lineEnd}")
        lines.add(printUtil.dividerLine())
        return lines
    }

    override fun toPrintStrings(printer: Printer?): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(printer)
        // The block order on paper is the store header, then the purchase header, then the coupon
        // list.
        return mutableListOf<String>().apply {
            addAll(ReceiptHeader.instance.storeHeaderLines(printUtil))
            addAll(buildHeaderLines())
            addAll(buildCouponLines(printer))
        }
    }

    override fun getPrintTimes(): Int {
        return AppConfig.printTimes
    }
}
