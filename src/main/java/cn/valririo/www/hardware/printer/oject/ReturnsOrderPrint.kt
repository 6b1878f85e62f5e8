/*
 * Builds print lines for an order or returns slip from a stored text template, chosen by mode.
 * toPrintStrings loads the template, strips carriage returns, and lets the base class prepare and
 * check it. buildBodyLines then fills one item block per entry, replaces the header placeholders
 * and splits the text into lines ending with the printer's line end. The template field carries
 * the text between these steps, so it must be loaded before the body is built. With no usable
 * template the result is an empty list.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.QuantityFormat
import java.math.BigDecimal
import print.Printer
import print.PrintHelper

class ReturnsOrderPrint(
    /**
     * 退货单单
     */
    private val returnsOrder: ReturnsOrder,

    /**
     * 总退货商品
     */
    private var items: Array<ReturnsOrderItem>?,

    // 0 -> 打印订货单；1 -> 打印退货单
    private var mode: Int = 0,
) : ReturnsTemplate() {

    /**
     * Null until a non-empty template is loaded; toPrintStrings returns early while it stays null.
     */
    private var template: String? = null

    private fun loadTemplateConfig() {
        // 0 -> 打印订货单；1 -> 打印退货单
        val tplType = if (mode == 0) {
            11
        }else {
            12
        }
        val loaded = loadTemplate(tplType)
        // A null or empty result leaves template null and advanced mode unset.
        if (loaded.isNullOrEmpty()) {
            return
        }
        applyTemplate(loaded)
        template = loaded
        this.isAdvancedMode = true
    }

    private fun buildBodyLines(): ArrayList<String> {
        val strings = ArrayList<String>(64)
        var itemStrBuffs = StringBuilder(768)
        var totalQuantity: BigDecimal = BigDecimal.ZERO
        var totalMoney: BigDecimal = BigDecimal.ZERO
        // A null items array leaves both totals at zero and the item text empty.
        items?.let {
            it.forEach { product->
                totalQuantity += product.quantity
                // Money is price times quantity per item, e.g. quantity 2 at price 3.5 adds 7.0 to
                // the total.
                totalMoney += product.productSellPrice.multiply(product.quantity)
                appendItem(itemStrBuffs, product)
            }
        }
        // Passes the joined item text and the template to the base class and keeps its result as
        // the new template.
        template = fillItemTemplate(itemStrBuffs.toString(), template!!)

        // Absent header fields become empty text, so their placeholders disappear instead of
        // printing null.
        template = template!!.replace("#{客户名称}", nullToEmpty(returnsOrder.enterpriseName))
            .replace("#{销售订单号}", nullToEmpty(returnsOrder.productRequestOrderNumber))
            .replace("#{退货申请单号}", nullToEmpty(returnsOrder.productRequestOrderNumber))
            .replace("#{开单日期}", nullToEmpty(returnsOrder.createDatetime?.substringBefore(" ")))
            .replace("#{配货仓库}", nullToEmpty(returnsOrder.warehouseUserName))
            .replace("#{收货仓库}", nullToEmpty(returnsOrder.warehouseUserName))
            .replace("#{订单备注}", nullToEmpty(returnsOrder.remarks))
            .replace("#{业务员}", nullToEmpty(returnsOrder.guiderName))
            .replace("#{业务员电话}", nullToEmpty(returnsOrder.guiderTel))
            .replace("#{业务员手机}", nullToEmpty(returnsOrder.guiderTel))
            .replace("#{仓库联系人}", nullToEmpty(returnsOrder.warehouserConcatName))
            .replace("#{仓库联系电话}", nullToEmpty(returnsOrder.warehouserConcatTel))
            .replace("#{挂账额度}", nullToEmpty(returnsOrder.enterpriseCreditLimit))
            .replace("#{是否允许挂账}", nullToEmpty(returnsOrder.enterpriseAllowCredit))
            .replace("#{客户电话}", nullToEmpty(returnsOrder.consigneeTel))
            .replace("#{客户地址}", nullToEmpty(returnsOrder.consigneeAddress))
        // Mode 1 fills the returns totals and the returner. Any other mode fills the order totals,
        // delivery time and account fields, so placeholders that belong to the other mode stay as
        // written.
        if (mode == 1) {
            template = template!!.replace("#{总退货量}", QuantityFormat.format(totalQuantity))
                .replace("#{总退货金额}", QuantityFormat.format(totalMoney))
                .replace("#{退货人}", nullToEmpty(returnsOrder.consigneeName))
        }else {
            template = template!!.replace("#{总订单量}", QuantityFormat.format(totalQuantity))
                .replace("#{总订单金额}", QuantityFormat.format(totalMoney))
                .replace("#{收货人}", nullToEmpty(returnsOrder.consigneeName))
                .replace("#{期望到货时间}", nullToEmpty(returnsOrder.deliveryTime))
                .replace("#{客户欠款}", nullToEmpty(returnsOrder.enterpriseAmountInArrear))
                .replace("#{账户余额}", nullToEmpty(returnsOrder.enterpriseBalance))
        }
        // The sentinel line keeps trailing blank lines. With it, "a\n\n" yields "a", "" and "", but
        // without it only "a", because dropLastWhile strips empty tail segments.
        template = template + "\nGSKDL"
        val templateLines = template!!.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        templateLines.forEach {
            // Each split line, including blank ones kept by the sentinel, ends with the printer's
            // line end.
            strings.add(it + printer.lineEnd)
        }
        // Drops the sentinel line.
        strings.removeAt(strings.size - 1)
        return strings
    }

    override fun toPrintStrings(printer: Printer?): MutableList<String> {
        this.printer = printer
        printUtil = PrintHelper(printer)
        val strings = ArrayList<String>()

        loadTemplateConfig() // 读取打印配置
        if (template == null) {
            // 没有读到可用打印模板
            return strings
        }
        // Removing carriage returns lets CRLF templates split into the same lines as LF ones.
        template = template!!.replace("\r", "")
        // Preparation and checking run after this cleanup and before any placeholder is replaced.
        prepareTemplate()
        checkTemplate(template!!)
        strings.addAll(buildBodyLines())

        return strings
    }

    private fun appendItem(itemStrBuffs: StringBuilder, product: ReturnsOrderItem) {
        // Each product appends the item template with its fields filled in, followed by the
        // printer's line end. Order and returns quantity both show the same quantity, the amount
        // is price times quantity, and the flavour placeholder is always cleared.
        itemStrBuffs.append(getItemTemplate()
            .replace("#{品项}", nullToEmpty(product.productName))
            .replace("#{单位}", nullToEmpty(product.productBaseUnitName))
            .replace("#{订单量}", QuantityFormat.format(product.quantity))
            .replace("#{退货量}", QuantityFormat.format(product.quantity))
            .replace("#{条码}", nullToEmpty(product.productBarcode))
            .replace("#{分类}", nullToEmpty(product.productCategoryName))
            .replace("#{仓库库存}", nullToEmpty(product.productStock))
            .replace("#{配货价}", QuantityFormat.format(product.productSellPrice))
            .replace("#{订单金额}", QuantityFormat.format(product.productSellPrice.multiply(product.quantity)))
            .replace("#{规格}", nullToEmpty(product.productAttribute6))
            .replace("#{备注}", nullToEmpty(product.remark))
            .replace("#{退货价}", QuantityFormat.format(product.productUnitPrice))
            .replace("#{退货金额}", nullToEmpty(product.productAmount))
            .replace("#{品牌}", nullToEmpty(product.productBrandName))
            .replace("#{口味}", "")
                    + printer.lineEnd)
    }

    /**
     * Maps null to empty text so that every replace call receives a non-null value.
     */
    private fun nullToEmpty(originalStr: String?): String {
        return originalStr ?: ""
    }

}
