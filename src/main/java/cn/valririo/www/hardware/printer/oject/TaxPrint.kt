/*
 * Holds extension functions that collect and print tax figures on the receiver's shared state.
 * addTaxFee accumulates, per tax rate, a base amount into taxBases and a tax amount into
 * taxAmounts, keyed by the rate scaled to two decimals. buildTaxHeader sets the column widths
 * partLen1 and partLen2 that buildTaxLines reads, so the header must be built before the rows.
 * buildTaxSummary reads both maps to print the subtotal, each rate's tax, the total and a per-rate
 * base summary.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import app.db.ProductTagDao
import app.db.ProductTagMappingDao
import ram.AppConfig
import ram.AppState
import ram.CurrencyConstants
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R

import java.math.BigDecimal

internal fun PrintLayout.buildTaxHeader(): String {
    val resTaxSummary = getResourceString(R.string.tax_summary)
    val resAmount = getResourceString(R.string.amount)
    val resTax = getResourceString(R.string.tax)
    val labels = "$resTaxSummary$resAmount$resTax"
    // fullLen is the width left after the three labels. For example, with maxLineLen 48 and labels
    // 18 wide, fullLen is 30, part1Len is 21 plus the width of the first two labels (12 gives 33),
    // and partLen2 is 15.
    val fullLen = maxLineLen - StringUtil.getPrintWidth(labels, printer)
    // the first column also gets 7/10 of the spare width
    val part1Len = fullLen * 7 / 10 + StringUtil.getPrintWidth(
        "$resTaxSummary$resAmount",
        printer
    )
    // These widths persist on the receiver and are reused by buildTaxLines for every rate row.
    partLen1 = part1Len
    partLen2 = maxLineLen - part1Len
    return printUtil.formatRow(
        getResourceString(R.string.tax_summary),
        getResourceString(R.string.amount),
        getResourceString(R.string.tax),
        partLen1,
        partLen2
    )
}

internal fun PrintLayout.buildTaxSummary(
    subTotal: BigDecimal?,
    totalAmount: BigDecimal?
): ArrayList<String> {
    val lines = ArrayList<String>(8)
    // A null subtotal is derived as the sum of all bases, and a null total as that subtotal plus
    // all tax amounts. For example, bases {6: 100, 0: 20} with taxes {6: 6, 0: 0} give a subtotal
    // of 120 and a total of 126.
    var subtotal = subTotal ?: BigDecimal.ZERO
    if (subTotal == null) {
        for (e in taxBases.entries) {
            subtotal = subtotal.add(e.value)
        }
    }
    var total = totalAmount ?: subtotal
    if (totalAmount == null) {
        for (e in taxAmounts.entries) {
            total = total.add(e.value)
        }
    }
    lines.addAll(
        printUtil.printPair(
            "SUBTOTAL",
            CurrencyConstants.symbol + NumberUtil.formatAmount(subtotal)
        )
    )
    var sumTax = BigDecimal.ZERO
    // One row per rate is printed in the map's own iteration order, and sumTax collects the
    // amounts for the line after the loop.
    for (e in taxAmounts) {
        val txtPc = NumberUtil.formatDecimal(e.key) + "% SST"
        sumTax = sumTax.add(e.value)
        lines.addAll(
            printUtil.printPair(
                txtPc,
                CurrencyConstants.symbol + NumberUtil.formatAmount(e.value)
            )
        )
    }
    lines.addAll(printUtil.printWrapped(CurrencyConstants.symbol + NumberUtil.formatAmount(sumTax)))
    // The TOTAL line uses fixed spaces rather than printPair, so it is not right-aligned.
    lines.add("TOTAL        " + CurrencyConstants.symbol + NumberUtil.formatAmount(total) + printer.lineEnd)
    lines.add("Tax Code Summary${printer.lineEnd}")
    // This summary lists each rate's accumulated base, not its tax.
    for (e in taxBases) {
        lines.addAll(
            printUtil.printPair(
                "SV=${NumberUtil.formatDecimal(e.key)}%",
                "${CurrencyConstants.symbol}${NumberUtil.formatAmount(e.value)}"
            )
        )
    }
    return lines
}

internal fun PrintLayout.buildTaxLines(
    list: List<Map.Entry<BigDecimal, BigDecimal>>
): ArrayList<String> {
    val lines = ArrayList<String>(8)
    list.forEach {
        val taxRate = it.key
        val base = it.value
        // Positive rates print as "S=<rate>%". Zero or negative rates collapse to "Z=0%".
        val prefix = if (taxRate > BigDecimal.ZERO) {
            "S=${NumberUtil.formatDecimal(taxRate)}%"
        } else {
            "Z=0%"
        }
        val baseText = NumberUtil.formatAmount(base)
        // The tax is looked up under the same scaled key as the base, which relies on addTaxFee
        // writing both maps together.
        val taxText = NumberUtil.formatAmount(taxAmounts[taxRate])
        lines.add(printUtil.formatRow(prefix, baseText, taxText, partLen1, partLen2))
    }
    return lines
}

internal fun ReturnsTemplate.addTaxFee(
    sdkProduct: SdkProduct,
    taxFee: BigDecimal?,
    withoutTax: BigDecimal,
    serviceFee: BigDecimal?,
    serviceTaxFee: BigDecimal?
) {
    val serviceFeeBigDecimal = serviceFee ?: BigDecimal.ZERO
    val serviceTaxFeeBigDecimal = serviceTaxFee ?: BigDecimal.ZERO
    val taxFeeBigDecimal = taxFee ?: BigDecimal.ZERO
    // Tag mappings are looked up by the product's uid. A product with no mappings skips straight
    // to the store rate.
    val productTagMappings = ProductTagMappingDao.instance().findMappingsByProduct("productUid=?", arrayOf("${sdkProduct.uid}"))

    var rate: BigDecimal? = null
    var isInclusive = true
    if (ListUtils.isNotEmpty(productTagMappings)) {
        val tagUidList: MutableList<Long> = ArrayList(productTagMappings.size)
        for (productTagMapping in productTagMappings) {
            tagUidList.add(productTagMapping.productTagUid)
            val productTags = ProductTagDao.instance().findByTagUid("productTagUid=?", arrayOf("${productTagMapping.productTagUid}"))
            if (ListUtils.isNotEmpty(productTags)) {
                for (productTag in productTags) {
                    val taxExtPercent = productTag.getTaxPercent()
                    if (rate == null || rate.compareTo(taxExtPercent) < 0) {
                        // 取税率最高的
                        rate = taxExtPercent
                    }
                }
            }
        }
    }
    // Without a tag rate, the store rate is used and isInclusive becomes the negation of
    // AppConfig.isTaxInclusive(). A tag rate keeps isInclusive true.
    if (rate == null) {
        rate = AppState.storeSetting.taxFeeRate
        isInclusive = AppConfig.isTaxInclusive().not()
    }
    if (rate == null) {
        rate = BigDecimal.ZERO
    }

    // Scaling to two places with HALF_UP makes 6, 6.0 and 6.000 share the key 6.00, because
    // BigDecimal keys compare by scale too.
    rate = rate.setScale(2, BigDecimal.ROUND_HALF_UP)
    val itemTotalBefTax = taxBases[rate]
    // A new rate entry is created only when isInclusive is true, but an existing entry always
    // accumulates. For example, two items at 6.00 with bases 10 and 20 and taxes 0.6 and 1.2 end
    // as base 30 and tax 1.8.
    if (itemTotalBefTax == null) {
        if (isInclusive) {
            taxBases[rate] = withoutTax
            taxAmounts[rate] = taxFeeBigDecimal
        }
    } else {
        // 金额加总
        taxBases[rate] = itemTotalBefTax + withoutTax
        // The !! relies on the invariant that taxAmounts has a key whenever taxBases does.
        val taxAmount = taxAmounts[rate]!!
        taxAmounts[rate] = taxAmount.add(taxFeeBigDecimal)
    }

    if (serviceTaxFee != null && serviceTaxFee.compareTo(BigDecimal.ZERO) != 0) {
        // A non-zero service tax requires the receiver's serviceRate to be set. It is scaled the
        // same way so it can merge with an item rate of equal value.
        val serviceRate = this.serviceRate!!.setScale(2, BigDecimal.ROUND_HALF_UP)
        val serviceTaxAvailable = taxBases[serviceRate]
        if (serviceTaxAvailable == null) {
            taxBases[serviceRate] = serviceFeeBigDecimal
            taxAmounts[serviceRate] = serviceTaxFeeBigDecimal
        } else {
            val serviceFeeTotal = serviceTaxAvailable + serviceFeeBigDecimal
            taxBases[serviceRate] = serviceFeeTotal
            val taxTotal = taxAmounts[serviceRate]!!
            taxAmounts[serviceRate] = taxTotal.add(serviceTaxFeeBigDecimal)
        }
    } else {
        // without service tax the service fee is booked under the zero rate
        if (!AppConfig.isTaxInclusive()) {
            // The zero key is 0.00, matching item entries at a zero rate, and this booking happens
            // only when tax is not inclusive.
            val taxRate = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
            val basePercentAvailable = taxBases[taxRate]
            if (basePercentAvailable == null) {
                taxBases[taxRate] = serviceFeeBigDecimal
                taxAmounts[taxRate] = serviceTaxFeeBigDecimal
            } else {
                val serviceBaseTotal = basePercentAvailable + serviceFeeBigDecimal
                taxBases[taxRate] = serviceBaseTotal

                val serviceTaxTotal = taxAmounts[taxRate]!!
                val serviceTaxTaxTotal = serviceTaxTotal.add(serviceTaxFeeBigDecimal)
                taxAmounts[taxRate] = serviceTaxTaxTotal
            }
        }
    }

}
