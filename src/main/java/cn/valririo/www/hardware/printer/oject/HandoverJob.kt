/*
 * Builds the lines of a printed shift-handover receipt from a text template whose blocks and item
 * rows are driven by a list of HandoverData configuration entries.
 * initClientPrintTemplateOtherData must run first to parse that list from the sync template's
 * JSON. toPrintStrings then loads the template text, strips carriage returns and passes it to
 * buildLines. buildLines fills header placeholders and gathers totals from the CashierData, the
 * DAOs and the two cash-flow records read at construction. It then walks the template line by
 * line: isRowVisible shows or hides checklist blocks, and each #item line collects
 * HandOverStatistics rows that the following line formats through fillItemTemplate.
 */
package cn.valririo.www.hardware.printer.oject

import android.util.Pair
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.PromotionSummary
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.HandOverStatistics
import cn.valririo.www.vo.HandoverData
import cn.valririo.www.vo.OrderSource
import com.google.gson.reflect.TypeToken
import db.CashFlowDao
import db.HandoverDao
import app.db.TicketDao
import handover.CashierStats
import handover.HandoverRules
import log.AppLogger
import print.PrintHelper
import print.PrintJob
import print.Printer
import ram.AppState
import ram.CurrencyConstants
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import helper.SyncHelper
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Per-print state lives in mutable fields that each print rewrites, which is why toPrintStrings is
 * synchronized. The cash-flow records are fixed at construction, so a job printed later still
 * shows the values read when it was created.
 */
class HandoverJob(cashierData: CashierData) : PrintJob(cashierData) {
    /**
     * Parsed configuration entries. This stays null until initClientPrintTemplateOtherData finds
     * JSON, and toPrintStrings prints nothing while it is null.
     */
    private var handoverData: ArrayList<HandoverData>? = null
    /**
     * Set by loadTemplate; buildLines rewrites it in place as it fills header placeholders, so
     * each print starts from a fresh load.
     */
    private var template: String? = null
    /**
     * Used only in the log message written when handoverData is missing.
     */
    private var templateName: String? = null
    /**
     * Feeds the STATISTICS_CASH_FLOW row; a null record leaves both amount and count null, which
     * prints blank fields.
     */
    private var statisticsCashFlow: CashFlowDao.CashFlowRecord? = null
    /**
     * Feeds the CASH_CASH_FLOW row, with the same blank output when null.
     */
    private var cashCashFlow: CashFlowDao.CashFlowRecord? = null

    init {
        // Both queries run once, when the job is constructed, not each time it prints.
        statisticsCashFlow = CashFlowDao.instance().statisticsRecord()
        cashCashFlow = CashFlowDao.instance().cashRecord(1)
    }

    /**
     * Each sub-type packs its category into the thousands digit: bigType 2 items run 2001 to 2012
     * and bigType 9 items run 9001 to 9003. buildLines maps a configured sub-item to a branch
     * through findBySubType. Categories 7, 8, 10, 16 and 17 have no item types, because their rows
     * come from payment or promotion lists instead.
     */
    enum class HandoverItemType(val bigType: Int, val subType: Int, val description: String) {
        /**
         * Overview rows (bigType 1). For these, buildLines shows whole-shift totals across all
         * payment methods.
         */
        STATISTICS_PRODUCT_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1001, "商品销售"),
        STATISTICS_MEMBER(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1002, "会员统计"),
        STATISTICS_TICKET_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1003, "次卡销售"),
        STATISTICS_PREPAID_CARD_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1004, "预付卡销售"),
        STATISTICS_GIFT_PACKAGE_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1005, "礼品包销售"),
        STATISTICS_RIGHTS_CARD_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1006, "权益卡销售"),
        STATISTICS_RESERVED_FEE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1007, "预定金统计"),
        STATISTICS_MEMBER_UPGRADE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1008, "会员付费升级"),
        STATISTICS_CASH_TRANSFER(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1009, "零钱转存"),
        STATISTICS_CASH_FLOW(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1010, "门店收支"),
        STATISTICS_BACKUP_FUND(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1011, "备用金"),
        OPERATING_RECEIPT(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1012, "营业实收"),
        TOTAL_PEOPLE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1013, "总人数"),
        STATISTICS_COUPON_SALE(HandoverCategory.HANDOVER_OVERVIEW.bigType, 1014, "优惠券销售"),
        /**
         * Cash rows (bigType 2) share branches with their overview twins but take only the
         * method-code-1 part; for example, CASH_GIFT_PACKAGE_SALE shows giftPackageCashAmount
         * rather than the total.
         */
        CASH_PRODUCT_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2001, "商品销售"),
        CASH_MEMBER(HandoverCategory.CASH_SHOULD_BE.bigType, 2002, "会员统计"),
        CASH_TICKET_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2003, "次卡销售"),
        CASH_PREPAID_CARD_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2004, "预付卡销售"),
        CASH_GIFT_PACKAGE_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2005, "礼品包销售"),
        CASH_RIGHTS_CARD_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2006, "权益卡销售"),
        CASH_RESERVED_FEE(HandoverCategory.CASH_SHOULD_BE.bigType, 2007, "预定金统计"),
        CASH_MEMBER_UPGRADE(HandoverCategory.CASH_SHOULD_BE.bigType, 2008, "会员付费升级"),
        CASH_CASH_FLOW(HandoverCategory.CASH_SHOULD_BE.bigType, 2009, "门店收支"),
        CUSTOMER_CASH_TRANSFER(HandoverCategory.CASH_SHOULD_BE.bigType, 2010, "零钱转存"),
        CASH_BACKUP_FUND(HandoverCategory.CASH_SHOULD_BE.bigType, 2011, "备用金"),
        CASH_COUPON_SALE(HandoverCategory.CASH_SHOULD_BE.bigType, 2012, "优惠券销售"),
        /**
         * Hang-receipt rows: the unpaid row reads SyncHelper data, and the paid row runs a
         * HandoverDao query over the shift window.
         */
        UNPAID_RECEIPTS(HandoverCategory.HANG_RECEIPT_STATISTICS.bigType, 3001, "未收银挂单单据"),
        PAID_RECEIPTS(HandoverCategory.HANG_RECEIPT_STATISTICS.bigType, 3002, "已收银挂单单据"),
        /**
         * Order-source rows; each is answered by a LIKE query on a fixed OrderSource string
         * through queryOrderSourceTotals.
         */
        ELEME_TAKEAWAY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4001, "饿了么外卖"),
        MEITUAN_TAKEAWAY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4002, "美团外卖"),
        DOUYIN_TAKEAWAY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4003, "抖音外卖"),
        ELEME_BAI_TAKEAWAY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4004, "饿百外卖"),
        JD_MINUTE_DELIVERY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4005, "京东秒送"),
        DOUYIN_HOUR_DELIVERY(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4006, "抖音小时达"),
        MEITUAN_FLASH_SALE(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4007, "美团闪购"),
        SELF_OPERATION_ORDER(HandoverCategory.TAKEOUT_STATISTICS.bigType, 4008, "自营订单"),
        /**
         * Exception rows: offline tickets within the shift window, and unpaid online tickets
         * queried without that window.
         */
        OFFLINE_RECEIPTS(HandoverCategory.EXCEPTION_STATISTICS.bigType, 5001, "离线单据"),
        UNPAID_ONLINE_RECEIPTS(HandoverCategory.EXCEPTION_STATISTICS.bigType, 5002, "未收银网单"),
        /**
         * Member rows; most read gross or invalid amount and count pairs straight from
         * cashierData.
         */
        RECHARGE_PRINCIPAL(HandoverCategory.MEMBER_STATISTICS.bigType, 6001, "充值本金"),
        GIFT_AMOUNT(HandoverCategory.MEMBER_STATISTICS.bigType, 6002, "充值赠送金额"),
        CANCELLED_RECHARGE_PRINCIPAL(HandoverCategory.MEMBER_STATISTICS.bigType, 6003, "作废充值本金"),
        CANCELLED_GIFT_AMOUNT(HandoverCategory.MEMBER_STATISTICS.bigType, 6004, "作废充值赠送金额"),
        CREDIT_AMOUNT(HandoverCategory.MEMBER_STATISTICS.bigType, 6005, "赊账金额"),
        REPAYMENT_AMOUNT(HandoverCategory.MEMBER_STATISTICS.bigType, 6006, "还款金额"),
        REFUND_CARD_REFUND_CHARGE(HandoverCategory.MEMBER_STATISTICS.bigType, 6007, "退卡退本金"),
        REFUND_CARD_REFUND_GIFT(HandoverCategory.MEMBER_STATISTICS.bigType, 6008, "退卡退赠金"),
        INVALID_REFUND_CARD_REFUND_CHARGE(HandoverCategory.MEMBER_STATISTICS.bigType, 6009, "退卡作废"),
        INVALID_REFUND_CARD_REFUND_GIFT(HandoverCategory.MEMBER_STATISTICS.bigType, 6010, "作废退卡赠金"),
        CASH_TRANSFER(HandoverCategory.MEMBER_STATISTICS.bigType, 6011, "零钱转存"),
        INVALID_CASH_TRANSFER(HandoverCategory.MEMBER_STATISTICS.bigType, 6012, "零钱转存作废"),
        /**
         * Receipt-type rows take the three HandoverDao.queryPayments results computed before the
         * template loop.
         */
        SALES_RECEIPTS(HandoverCategory.PRODUCT_SALES_DETAILS.bigType, 9001, "销售单据"),
        RETURN_RECEIPTS(HandoverCategory.PRODUCT_SALES_DETAILS.bigType, 9002, "退货单据"),
        CANCELLED_RECEIPTS(HandoverCategory.PRODUCT_SALES_DETAILS.bigType, 9003, "作废单据"),
        /**
         * Fallback for unmatched sub-types. In buildLines it reaches the empty else branch, so the
         * row keeps amount 0 and count 0.
         */
        UNKNOWN(HandoverCategory.UNKNOWN.bigType, 0, "未知类型");

        companion object {
            /**
             * 根据子类型查找项目类型
             */
            fun findBySubType(subType: Int): HandoverItemType {
                // Linear scan over all entries. An unmatched sub-type gives UNKNOWN instead of
                // null, so callers never need a null check.
                return entries.find { it.subType == subType } ?: UNKNOWN
            }

            /**
             * 根据大类型查找项目类型列表
             */
            fun listByBigType(bigType: Int): List<HandoverItemType> {
                // Returns an empty list for categories that have no item types, such as
                // PAYMENT_STATISTICS.
                return entries.filter { it.bigType == bigType }
            }
        }
    }

    /**
     * bigType is the key stored in HandoverData.bigType; the numbering jumps from 10 to 16.
     */
    enum class HandoverCategory(val bigType: Int, val keyWord: String) {
        HANDOVER_OVERVIEW(1, "交接班概览"),
        CASH_SHOULD_BE(2, "应有现金"),
        HANG_RECEIPT_STATISTICS(3, "挂单统计"),
        TAKEOUT_STATISTICS(4, "外卖统计"),
        EXCEPTION_STATISTICS(5, "异常统计"),
        MEMBER_STATISTICS(6, "会员统计"),
        PAYMENT_STATISTICS(7, "支付统计"),
        DISCOUNT_STATISTICS(8, "优惠统计"),
        PRODUCT_SALES_DETAILS(9, "单据类型统计"),
        BUSINESS_STATISTICS(10, "营业统计"),
        SALES_PAYMENT_DETAILS(16, "销售支付明细"),
        RECHARGE_PAYMENT_DETAILS(17, "充值支付明细"),
        UNKNOWN(0, "未知类型");

        companion object {
            fun findByBigType(type: Int): HandoverCategory {
                // Unmatched values give UNKNOWN, which isRowVisible treats as hidden.
                return entries.firstOrNull { it.bigType == type } ?: UNKNOWN
            }
        }
    }

    /**
     * True for the categories whose rows come from lists in CashierData, one row per payment
     * method or promotion, rather than from configured sub-items; buildLines branches on this
     * result.
     */
    private fun isStatisticsCategory(bigType: Int): Boolean {
        return when (HandoverCategory.findByBigType(bigType)) {
            HandoverCategory.PAYMENT_STATISTICS,
            HandoverCategory.DISCOUNT_STATISTICS,
            HandoverCategory.RECHARGE_PAYMENT_DETAILS,
            HandoverCategory.SALES_PAYMENT_DETAILS,
            HandoverCategory.BUSINESS_STATISTICS -> true
            else -> false
        }
    }

    /**
     * Matches by substring, so the first entry whose name contains key wins: key "Pay" matches an
     * entry named "Payments". If the rule set holds an override for that entry's bigType and name,
     * the override is returned in its place. Returns null when nothing was parsed or nothing
     * matches.
     */
    private fun findHandoverData(key: String, ruleSet: HandoverRules.RuleSet): HandoverData? {
        val list = handoverData ?: return null
        val data = list.firstOrNull { it.name.contains(key) } ?: return null
        return ruleSet.findOverride(data.bigType, data.name) ?: data
    }

    private fun extractCheckListTitle(text: String): String? {
        // Non-greedy capture up to the first '>': "#{:start}-checkList<Cash>" yields "Cash". No
        // match gives null, which isRowVisible treats as hidden.
        return Regex("#\\{:start\\}-checkList<(.*?)>").find(text)?.groupValues?.get(1)
    }

    private fun translateDiscountName(discountKey: String?): String {
        // Empty or null keys print as "-".
        if (StringUtil.isEmpty(discountKey)) return "-"
        // discountTypeNameIds may be null or may lack the key; in either case the raw key is shown
        // instead of a resource string.
        val resId = CurrencyConstants.discountTypeNameIds?.get(discountKey)
        return if (resId != null) getResourceString(resId) else discountKey ?: "-"
    }

    private fun extractItemName(text: String): String? {
        // Captures up to the next '-': "#item-Sales-" gives "Sales" and "#item-A-B-" gives "A". A
        // line with no closing '-' does not match, and buildLines then drops that line.
        return Regex("#item-(.*?)-").find(text)?.groupValues?.get(1)
    }

    private fun resolveLogoutDatetime(loginDatetime: String?, logoutDatetime: String?): String {
        // End of the query window: the stored logout time, unless it is empty or equal to the
        // login time, in which case the current time is used. Login "08:00" with logout "08:00"
        // therefore gives now.
        return if (!StringUtil.isEmpty(logoutDatetime) && logoutDatetime != loginDatetime) {
            logoutDatetime ?: TimeUtil.now()
        } else {
            TimeUtil.now()
        }
    }

    private fun queryOrderSourceTotals(orderSource: OrderSource, startDatetime: String, endDatetime: String): Pair<BigDecimal, Int>? {
        // Wraps the source's LIKE fragment in '%' so the source string matches anywhere in the
        // column: "X" becomes "%X%". The DAO result may be null, which prints as blank amount and
        // count.
        val pattern = "%${orderSource.orderSourceByLikeSql}%"
        return TicketDao.getInstance().queryTotalsBySource(pattern, startDatetime, endDatetime)
    }

    override fun initClientPrintTemplateOtherData(printTemplate: Any) {
        // Throws ClassCastException for any other template object.
        printTemplate as SyncClientPrintTemplate
        templateName = printTemplate.name
        // Missing JSON returns early and leaves handoverData as it was. If it was never set,
        // toPrintStrings logs and prints nothing.
        val handoverData = printTemplate.handoverData ?: return
        // TypeToken keeps the generic element type, so Gson builds HandoverData objects rather
        // than maps.
        val type = object : TypeToken<ArrayList<HandoverData>>() {}.type
        this.handoverData = GsonUtil.getGson().fromJson<ArrayList<HandoverData>>(handoverData, type)
    }

    private fun loadTemplate() {
        // A null or empty loader result keeps the previous template and mode. Only non-empty text
        // replaces the template and switches the job to advanced mode.
        val loaded = TemplateLoader.load(this, 7)
        if (!loaded.isNullOrEmpty()) {
            template = loaded
            isAdvancedMode = true
        }
    }

    /** 判断是否为 #{:end} 标记 */
    private fun isEndMarker(text: String?): Boolean {
        // Exact match, so a line with surrounding spaces does not close a checklist block.
        return text == "#{:end}"
    }

    /** 判断是否为 #{:start}-checkList< 开头 */
    private fun isCheckListStart(text: String): Boolean {
        // Prefix test only; extractCheckListTitle pulls out the title separately.
        return text.startsWith("#{:start}-checkList<")
    }

    /** 从 handoverData 中查找 CheckList 标题对应的数据项是否可见 */
    private fun isRowVisible(key: String?, ruleSet: HandoverRules.RuleSet): Boolean {
        // Decides whether a checklist block prints. A missing title, a missing entry, an UNKNOWN
        // category or BUSINESS_STATISTICS each hide the block.
        if (key.isNullOrEmpty()) return false
        val data = findHandoverData(key, ruleSet) ?: return false

        if (HandoverCategory.findByBigType(data.bigType) == HandoverCategory.UNKNOWN) {
            return false
        }

        // BUSINESS_STATISTICS blocks stay hidden even though isStatisticsCategory includes that
        // category.
        if (data.bigType == HandoverCategory.BUSINESS_STATISTICS.bigType) {
            return false
        }

        return true
    }
    /** 模板变量替换：将 #item 模板中的占位符替换为实际数据 */
    private fun fillItemTemplate(itemTemplateStr: String, name: String, amount: BigDecimal?, count: Int?, amountNullShowType: Int): String {
        // A null count prints as empty text in every count placeholder.
        val countStr = count?.toString() ?: ""
        // A null amount prints "-" only when amountNullShowType is 1, which CANCELLED_RECEIPTS
        // sets. Otherwise the field is blank, as it is for TOTAL_PEOPLE.
        val amountStrShown = when {
            amount != null -> NumberUtil.formatAmount(amount)
            amountNullShowType == 1 -> "-"
            else -> ""
        }

        // Each placeholder is replaced everywhere it occurs. One name placeholder, three count
        // placeholders and three amount placeholders share the two prepared strings, and
        // placeholders absent from the line are left alone. Example: amount 12.5 with count 3
        // fills every amount field with the formatted 12.5 and every count field with "3".
        return itemTemplateStr.replace("#{\u9879\u76ee}", name)
            .replace("#{\u6570\u91cf}", countStr)
            .replace("#{\u7b14\u6570}", countStr)
            .replace("#{\u5355\u6570}", countStr)
            .replace("#{\u91d1\u989d}", amountStrShown)
            .replace("#{\u652f\u4ed8\u91d1\u989d}", amountStrShown)
            .replace("#{\u4f18\u60e0\u91d1\u989d}", amountStrShown)
    }

    /**
     * Returns the printable lines. It requires template to be non-null and printer and printUtil
     * to be set, which toPrintStrings does beforehand.
     */
    private fun buildLines(): ArrayList<String> {
        val data = ArrayList<String>(64)

        // History takes precedence over the crash notice, so at most one of them is printed,
        // wrapped by printUtil.
        if (isHistoryHandover) {
            data.addAll(printUtil!!.printWrapped(getResourceString(R.string.history_handover)))
        } else if (isCrashHandover) {
            data.addAll(printUtil!!.printWrapped(getResourceString(R.string.handover_after_crash)))
        }

        // 盲交接模式
        val blindHandover = cashierData!!.isBlindHandover.also {
            // Also copies the flag into the inherited isBlindHandover field as a side effect.
            isBlindHandover = it
        }
        if (blindHandover) {
            // Blind mode puts the cashier's counted cash on its own line ahead of the template
            // body.
            data.add(getResourceString(R.string.cashier_real_cash) + NumberUtil.formatAmount(cashierData!!.realCash) + printer.lineEnd)
        }

        // 模板变量替换
        template = template!!.replace("#{\u5e97\u540d}", AppState.sdkUser?.company ?: "")
        // Header placeholders are replaced across the whole template before it is split, so they
        // also fill in inside item rows and checklist text.
        template = template!!.replace("#{\u4ea4\u63a5\u73ed\u5355\u53f7}", cashierData!!.handoverNumber)
        val loginCashier = cashierData!!.loginCashier
        template = template!!.replace("#{\u6536\u94f6\u5458\u59d3\u540d}", loginCashier.name)
        template = template!!.replace("#{\u6536\u94f6\u5458\u5de5\u53f7}", loginCashier.jobNumber)
        template = template!!.replace("#{\u6536\u94f6\u5458\u5de5\u53f7}", loginCashier.jobNumber)
        template = template!!.replace("#{\u8bbe\u5907\u540d}", ClickUtil.deviceName())
        template = template!!.replace("#{\u5f00\u73ed\u65f6\u95f4}", cashierData!!.loginDatetime)
        template = template!!.replace("#{\u4ea4\u73ed\u65f6\u95f4}", cashierData!!.logoutDatetime)
        // Print time is read here, separately from endDatetime below, so the two can differ
        // slightly.
        template = template!!.replace("#{\u6253\u5370\u65f6\u95f4}", TimeUtil.now())

        // 初始化解析
        val lines = template!!.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Rows gathered from one #item line; they are emitted and cleared on the very next
        // processed line.
        val itemList = ArrayList<HandOverStatistics>()
        // True after an #item line. The next non-skipped line is then used as the row template
        // instead of being printed.
        var isStartItem = false
        // True inside a hidden checklist block, where every line up to the next #{:end} is
        // dropped. Blocks do not nest, so the first end marker reopens output.
        var skipByRule = false
        // Set from RuleCheck.isVisible for the current #item entry. When it is true and every
        // gathered row is empty, the row template prints nothing.
        var isAmountNullShow = false

        // 从 cashierData 提取统计数据
        val endDatetime = resolveLogoutDatetime(cashierData!!.loginDatetime, cashierData!!.logoutDatetime)
        // The three calls differ only in which of the three flags is set; each returns an (amount,
        // count) pair.
        val salesReceipts = HandoverDao.instance().queryPayments(cashierData!!.loginDatetime, endDatetime, true, false, false)
        val returnTotals = HandoverDao.instance().queryPayments(cashierData!!.loginDatetime, endDatetime, false, true, false)
        // Forces the return amount negative whatever sign the DAO stores: 30.00 and -30.00 both
        // become -30.00.
        val returnReceipts = Pair.create(returnTotals.first.abs().negate(), returnTotals.second)
        val cancelledReceipts = HandoverDao.instance().queryPayments(cashierData!!.loginDatetime, endDatetime, false, false, true)

        // Overview product sales use the expected sale amount, while the cash column uses the
        // ticket payment with method code 1.
        val ticketExpectedAmount = cashierData!!.saleAmount
        var ticketCashAmount = BigDecimal.ZERO
        var ticketCashCount = 0
        val cashierTicketPayments = cashierData!!.cashierTicketPayments
        if (ListUtils.isNotEmpty(cashierTicketPayments)) {
            // firstOrNull means that if several entries have code 1, only the first counts; if
            // none does, amount and count stay 0.
            cashierTicketPayments.firstOrNull { it.sdkCustomerPayMethod.code == 1 }?.let {
                ticketCashAmount = it.amount
                ticketCashCount = it.count
            }
        }

        // The blocks below sum every payment entry into a total and take the method-code-1 entry
        // as the cash part. Where the cash part is assigned rather than added, a later code-1
        // entry replaces an earlier one.
        var ticketTotalAmount = BigDecimal.ZERO
        var ticketTotalCount = 0
        var passProductCashCount = 0
        cashierData!!.buyPassProductPayments?.forEach {
            ticketTotalAmount = ticketTotalAmount.add(it.amount)
            ticketTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                // Only the count comes from the code-1 entry; the cash amount comes from
                // buyPassProductCashAmount below.
                passProductCashCount = it.count
            }
        }

        val passProductCashAmount = cashierData!!.buyPassProductCashAmount

        var giftPackageTotalAmount = BigDecimal.ZERO
        var giftPackageCashAmount = BigDecimal.ZERO
        var giftPackageTotalCount = 0
        var giftPackageCashCount = 0
        // A null list leaves all four values at zero.
        cashierData!!.buyGiftPackagePayments?.forEach {
            giftPackageTotalAmount = giftPackageTotalAmount.add(it.amount)
            giftPackageTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                giftPackageCashAmount = it.amount
                giftPackageCashCount = it.count
            }
        }
        var rightsCardTotalAmount = BigDecimal.ZERO
        var rightsCardCashAmount = BigDecimal.ZERO
        var rightsCardTotalCount = 0
        var rightsCardCashCount = 0
        cashierData!!.buyPrivilegeCardPayments?.forEach {
            rightsCardTotalAmount = rightsCardTotalAmount.add(it.amount)
            rightsCardTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                rightsCardCashAmount = it.amount
                rightsCardCashCount = it.count
            }
        }

        // 提取充值、礼品、预付卡、预定金、会员升级、优惠券统计
        val chargeAmountOfCard = cashierData!!.chargeAmount

        // Only the cash part of recharge payments is collected; the cash member row combines it
        // with the change-save and card-return figures.
        var rechargeCashAmount = BigDecimal.ZERO
        var rechargeCashCount = 0
        cashierData!!.rechargePayments.forEach {
            if (it.sdkCustomerPayMethod.code == 1) {
                rechargeCashAmount = it.amount
                rechargeCashCount = it.count
            }
        }

        var prepaidCardTotalAmount = BigDecimal.ZERO
        var prepaidCardCashAmount = BigDecimal.ZERO
        var prepaidCardTotalCount = 0
        var prepaidCardCashCount = 0
        cashierData!!.prepaidCardPayments?.forEach {
            prepaidCardTotalAmount = prepaidCardTotalAmount.add(it.amount)
            prepaidCardTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                prepaidCardCashAmount = it.amount
                prepaidCardCashCount = it.count
            }
        }
        var prepayTotalAmount = BigDecimal.ZERO
        var prepayCashAmount = BigDecimal.ZERO
        var prepayTotalCount = 0
        var prepayCashCount = 0
        cashierData!!.prepayPayments?.forEach {
            prepayTotalAmount = prepayTotalAmount.add(it.amount)
            prepayTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                // Prepay cash is summed over all code-1 entries, so two cash entries of 10 and 5
                // give 15.
                prepayCashAmount = prepayCashAmount.add(it.amount)
                prepayCashCount += it.count
            }
        }
        var upgradeTotalAmount = BigDecimal.ZERO
        var upgradeCashAmount = BigDecimal.ZERO
        var upgradeTotalCount = 0
        var upgradeCashCount = 0
        cashierData!!.customerUpgradePayments.forEach {
            upgradeTotalAmount = upgradeTotalAmount.add(it.amount)
            upgradeTotalCount += it.count
            if (it.sdkCustomerPayMethod.code == 1) {
                upgradeCashAmount = it.amount
                upgradeCashCount = it.count
            }
        }

        var couponCashAmount = BigDecimal.ZERO
        var couponTotalAmount = BigDecimal.ZERO
        var couponCashCount = 0
        var couponTotalCount = 0
        cashierData!!.buyCouponPayments?.forEach {
            val paymentCount = it.count
            couponTotalAmount = couponTotalAmount.add(it.amount)
            couponTotalCount += paymentCount
            if (it.sdkCustomerPayMethod.code == 1) {
                // Coupon cash is summed the same way as prepay cash, not overwritten.
                couponCashAmount = couponCashAmount.add(it.amount)
                couponCashCount += paymentCount
            }
        }

        // Read once, before the loop, and indexed in the UNPAID_RECEIPTS branch.
        val unpaidReceipts = SyncHelper.getHangReceiptNotPaid()
        // This one rule set drives the lookups, the overrides and the member overview stats
        // throughout the loop.
        val ruleSet = HandoverRules.defaultRuleSet()

        // 逐行处理模板
        for (item in lines) {
            // checkList 块条件判断
            if (isCheckListStart(item)) {
                // A checklist start hides or opens a block according to its title. The start line
                // itself and its end marker are never printed.
                skipByRule = !isRowVisible(extractCheckListTitle(item), ruleSet)
            } else if (isEndMarker(item)) {
                // Any end marker reopens output, even when no block was hidden.
                skipByRule = false
            } else if (!skipByRule) {
                // This line is the row template for the preceding #item line.
                if (isStartItem) {
                    // 替换并输出 itemList 的每一项；全部为空且规则要求隐藏时不输出
                    val allEmpty = itemList.all { HandoverRules.isEmptyAmount(it.amount, it.count) }
                    // The template prints once per gathered row unless isAmountNullShow is set and
                    // every row is empty per HandoverRules.isEmptyAmount. An empty itemList prints
                    // nothing in either case.
                    if (!allEmpty || !isAmountNullShow) {
                        itemList.forEach { statistics ->
                            val line = fillItemTemplate(item, statistics.itemName, statistics.amount, statistics.count, statistics.amountNullShowType)
                            data.add(line + printer.lineEnd)
                        }
                    }
                    // State is reset even when nothing printed, so the next #item starts clean.
                    itemList.clear()
                    isStartItem = false
                    isAmountNullShow = false
                } else if (item.contains("#item-")) {
                    // #item 行：收集统计数据，下一行为输出模板
                    val itemName = extractItemName(item) ?: continue
                    // The item name goes through the same substring lookup and override as
                    // checklist titles.
                    val handoverData = findHandoverData(itemName, ruleSet)
                    if (handoverData == null || !handoverData.isVisiable) {
                        // The next line is this item's row template and is skipped with it.
                        isStartItem = true
                        continue
                    }
                    // Calling RuleCheck.isVisible without a sub-item sets the hide-when-all-empty
                    // behaviour for the whole item.
                    isAmountNullShow = HandoverRules.RuleCheck.isVisible(handoverData, null)
                    val category = HandoverCategory.findByBigType(handoverData.bigType)
                    // List-driven categories produce one row per payment method or promotion
                    // instead of configured sub-items.
                    if (isStatisticsCategory(handoverData.bigType)) {
                        // 统计类
                        when (category) {
                            HandoverCategory.PAYMENT_STATISTICS -> {
                                // One row per consolidated payment method, named by its display
                                // name.
                                cashierData!!.consolidatedPayments.forEach { paymentItem ->
                                    itemList.add(HandOverStatistics(paymentItem.sdkCustomerPayMethod.displayName, paymentItem.amount, paymentItem.count))
                                }
                            }
                            HandoverCategory.DISCOUNT_STATISTICS -> {
                                // Promotion names pass through translateDiscountName, so an
                                // untranslated key prints as is and an empty one prints as "-".
                                // The count is the receipt count.
                                cashierData!!.promotionSummaries.forEach { promotion: PromotionSummary ->
                                    val promoName = translateDiscountName(promotion.promotionName)
                                    itemList.add(HandOverStatistics(promoName, promotion.amount, promotion.receiptCnt))
                                }
                            }
                            HandoverCategory.RECHARGE_PAYMENT_DETAILS -> {
                                val rechargePayments = cashierData!!.consolidatedRechargePayments
                                // Null or empty recharge payments add no rows here; the zero total
                                // fallback below may then apply.
                                if (!rechargePayments.isNullOrEmpty()) {
                                    rechargePayments.forEach { paymentItem ->
                                        itemList.add(HandOverStatistics(paymentItem.sdkCustomerPayMethod.displayName, paymentItem.amount, paymentItem.count))
                                    }
                                }
                            }
                            HandoverCategory.SALES_PAYMENT_DETAILS -> {
                                // Only this list skips entries whose amount and count are empty
                                // before adding them.
                                cashierTicketPayments.forEach { paymentItem ->
                                    if (!HandoverRules.isEmptyAmount(paymentItem.amount, paymentItem.count)) {
                                        itemList.add(HandOverStatistics(paymentItem.sdkCustomerPayMethod.displayName, paymentItem.amount, paymentItem.count))
                                    }
                                }
                            }
                            else -> {}
                        }
                        // With no rows and isAmountNullShow false, one zero total row is added so
                        // the template still prints once. BUSINESS_STATISTICS has no branch above,
                        // so it can only produce this row.
                        if (itemList.isEmpty() && !isAmountNullShow) {
                            itemList.add(HandOverStatistics(getResourceString(R.string.total), BigDecimal.ZERO, 0))
                        }
                    } else {
                        // 按子项统计：概览取合计，其余取现金部分
                        val isOverview = category == HandoverCategory.HANDOVER_OVERVIEW
                        // Sub-items come from the configuration entry; a null or empty list adds
                        // no rows.
                        val items = handoverData.items
                        if (ListUtils.isNotEmpty(items)) {
                            items.forEach { subItem ->
                                if (!subItem.isVisiable) return@forEach
                                val name = subItem.name
                                // Sub-types with no branch, such as UNKNOWN, keep these defaults
                                // of 0 and 0.
                                var amount: BigDecimal? = BigDecimal.ZERO
                                var count: Int? = 0
                                // Set to 1 only for CANCELLED_RECEIPTS, so its null amount prints
                                // as "-".
                                var amountNullShowType: Int = 0
                                // Overview and cash sub-types share branches. isOverview picks
                                // totals for category 1 and cash parts for any other category.
                                val subType = HandoverItemType.findBySubType(subItem.subType)
                                when (subType) {
                                    HandoverItemType.STATISTICS_PRODUCT_SALE, HandoverItemType.CASH_PRODUCT_SALE -> {
                                        amount = if (isOverview) ticketExpectedAmount else ticketCashAmount
                                        // The overview count adds oddNum and netOddNum; the cash
                                        // count is the code-1 ticket payment count.
                                        count = if (isOverview) cashierData!!.oddNum + cashierData!!.netOddNum else ticketCashCount
                                    }
                                    HandoverItemType.STATISTICS_MEMBER, HandoverItemType.CASH_MEMBER -> {
                                        if (isOverview) {
                                            // CashierStats.compute derives the member overview
                                            // from cashierData and the rule set, so changes to
                                            // HandoverRules also change this row.
                                            val stats = CashierStats.compute(cashierData!!, ruleSet)
                                            amount = stats.amount
                                            count = stats.count
                                        } else {
                                            // The cash member amount adds recharge cash,
                                            // change-save, invalid change-save, card return and
                                            // invalid card return, and the count adds their
                                            // counts.
                                            amount = rechargeCashAmount.add(cashierData!!.changeSaveAmount).add(cashierData!!.invalidChangeSaveAmount).add(cashierData!!.customerReturnAmount).add(cashierData!!.invalidCustomerReturnAmount)
                                            count = rechargeCashCount + cashierData!!.changeSaveNum +
                                            cashierData!!.invalidChangeSaveNum +
                                            cashierData!!.customerReturnNum +
                                            cashierData!!.invalidCustomerReturnNum
                                        }
                                    }
                                    HandoverItemType.STATISTICS_TICKET_SALE, HandoverItemType.CASH_TICKET_SALE -> {
                                        // Cash ticket sales pair buyPassProductCashAmount with the
                                        // count taken from the code-1 pass-product entry.
                                        amount = if (isOverview) ticketTotalAmount else passProductCashAmount
                                        count = if (isOverview) ticketTotalCount else passProductCashCount
                                    }
                                    HandoverItemType.STATISTICS_PREPAID_CARD_SALE, HandoverItemType.CASH_PREPAID_CARD_SALE -> {
                                        amount = if (isOverview) prepaidCardTotalAmount else prepaidCardCashAmount
                                        count = if (isOverview) prepaidCardTotalCount else prepaidCardCashCount
                                    }
                                    HandoverItemType.STATISTICS_GIFT_PACKAGE_SALE, HandoverItemType.CASH_GIFT_PACKAGE_SALE -> {
                                        amount = if (isOverview) giftPackageTotalAmount else giftPackageCashAmount
                                        count = if (isOverview) giftPackageTotalCount else giftPackageCashCount
                                    }
                                    HandoverItemType.STATISTICS_RIGHTS_CARD_SALE, HandoverItemType.CASH_RIGHTS_CARD_SALE -> {
                                        amount = if (isOverview) rightsCardTotalAmount else rightsCardCashAmount
                                        count = if (isOverview) rightsCardTotalCount else rightsCardCashCount
                                    }
                                    HandoverItemType.STATISTICS_RESERVED_FEE, HandoverItemType.CASH_RESERVED_FEE -> {
                                        amount = if (isOverview) prepayTotalAmount else prepayCashAmount
                                        count = if (isOverview) prepayTotalCount else prepayCashCount
                                    }
                                    HandoverItemType.STATISTICS_MEMBER_UPGRADE, HandoverItemType.CASH_MEMBER_UPGRADE -> {
                                        amount = if (isOverview) upgradeTotalAmount else upgradeCashAmount
                                        count = if (isOverview) upgradeTotalCount else upgradeCashCount
                                    }
                                    HandoverItemType.STATISTICS_COUPON_SALE, HandoverItemType.CASH_COUPON_SALE -> {
                                        amount = if (isOverview) couponTotalAmount else couponCashAmount
                                        count = if (isOverview) couponTotalCount else couponCashCount
                                    }
                                    HandoverItemType.STATISTICS_BACKUP_FUND, HandoverItemType.CASH_BACKUP_FUND -> {
                                        // Backup fund has no count, so its count fields print
                                        // blank.
                                        amount = cashierData!!.revolvingAmount
                                        count = null
                                    }
                                    // This sub-type adds no row at all, not even an empty one.
                                    HandoverItemType.CUSTOMER_CASH_TRANSFER -> return@forEach
                                    // CASH_TRANSFER and STATISTICS_CASH_TRANSFER both show the
                                    // change-save amount and count.
                                    HandoverItemType.CASH_TRANSFER -> {
                                        amount = cashierData!!.changeSaveAmount
                                        count = cashierData!!.changeSaveNum
                                    }
                                    HandoverItemType.STATISTICS_CASH_TRANSFER -> {
                                        amount = cashierData!!.changeSaveAmount
                                        count = cashierData!!.changeSaveNum
                                    }
                                    HandoverItemType.CASH_CASH_FLOW -> {
                                        // These records are read in init; a null record prints
                                        // blank fields.
                                        amount = cashCashFlow?.amount
                                        count = cashCashFlow?.count
                                    }
                                    HandoverItemType.STATISTICS_CASH_FLOW -> {
                                        amount = statisticsCashFlow?.amount
                                        count = statisticsCashFlow?.count
                                    }
                                    HandoverItemType.OPERATING_RECEIPT -> {
                                        val actualAmount = cashierData!!.actualAmount
                                        // Adds the actual sale amount to the totals of every other
                                        // sale type. For example, actualAmount 100, ticket total
                                        // 20, charge 50 and the rest 0 give 170. Recharge enters
                                        // through chargeAmount, not its cash part.
                                        amount = BigDecimal.ZERO.add(actualAmount).add(ticketTotalAmount).add(chargeAmountOfCard).add(upgradeTotalAmount).add(couponTotalAmount).add(giftPackageTotalAmount).add(rightsCardTotalAmount).add(prepaidCardTotalAmount).add(prepayTotalAmount)
                                        count = null
                                    }
                                    HandoverItemType.TOTAL_PEOPLE -> {
                                        // Counts people with a DAO query over the shift window;
                                        // amount is null, so the amount fields print blank.
                                        count = HandoverDao.instance().countPeople(cashierData!!.loginDatetime, endDatetime)
                                        amount = null
                                    }
                                    // The member branches from here on copy gross or invalid
                                    // amount and count pairs straight from cashierData.
                                    HandoverItemType.RECHARGE_PRINCIPAL -> {
                                        amount = cashierData!!.grossChargeAmount
                                        count = cashierData!!.grossChargeNum
                                    }
                                    HandoverItemType.GIFT_AMOUNT -> {
                                        amount = cashierData!!.grossGiftAmount
                                        count = cashierData!!.giftNum
                                    }
                                    HandoverItemType.CANCELLED_RECHARGE_PRINCIPAL -> {
                                        amount = cashierData!!.invalidChargeAmount
                                        count = cashierData!!.invalidChargeNum
                                    }
                                    HandoverItemType.CANCELLED_GIFT_AMOUNT -> {
                                        amount = cashierData!!.invalidGiftAmount
                                        count = cashierData!!.invalidGiftNum
                                    }
                                    HandoverItemType.CREDIT_AMOUNT -> {
                                        // A null credit amount becomes 0, so the row can still be
                                        // judged empty.
                                        amount = cashierData!!.creditAmount ?: BigDecimal.ZERO
                                        count = cashierData!!.creditNum
                                    }
                                    HandoverItemType.REPAYMENT_AMOUNT -> {
                                        amount = cashierData!!.chargeDebtMoney
                                        count = cashierData!!.chargeDebtNum
                                    }
                                    HandoverItemType.INVALID_CASH_TRANSFER -> {
                                        amount = cashierData!!.invalidChangeSaveAmount
                                        count = cashierData!!.invalidChangeSaveNum
                                    }
                                    HandoverItemType.REFUND_CARD_REFUND_CHARGE -> {
                                        amount = cashierData!!.customerReturnAmount
                                        count = cashierData!!.customerReturnNum
                                    }
                                    HandoverItemType.REFUND_CARD_REFUND_GIFT -> {
                                        // A null return-gift amount becomes 0, as with credit.
                                        amount = cashierData!!.customerReturnGiftAmount ?: BigDecimal.ZERO
                                        count = cashierData!!.customerReturnGiftNum
                                    }
                                    HandoverItemType.INVALID_REFUND_CARD_REFUND_CHARGE -> {
                                        amount = cashierData!!.invalidCustomerReturnAmount
                                        count = cashierData!!.invalidCustomerReturnNum
                                    }
                                    HandoverItemType.INVALID_REFUND_CARD_REFUND_GIFT -> {
                                        amount = cashierData!!.invalidCustomerReturnGiftAmount
                                        count = cashierData!!.invalidCustomerReturnGiftNum
                                    }
                                    HandoverItemType.UNPAID_RECEIPTS -> {
                                        // unpaidReceipts holds the count at index 0, truncated by toInt,
                                        // and the amount at index 1.
                                        amount = unpaidReceipts[1]
                                        count = unpaidReceipts[0].toInt()
                                    }
                                    HandoverItemType.PAID_RECEIPTS -> {
                                        // Queried here rather than before the loop, so this query
                                        // runs only when the template shows this row.
                                        val paidResult = HandoverDao.instance().queryPaid(cashierData!!.loginDatetime, endDatetime)
                                        amount = paidResult.first
                                        count = paidResult.second
                                    }
                                    HandoverItemType.ELEME_TAKEAWAY -> {
                                        // Each order-source row passes a fixed source string
                                        // through queryOrderSourceTotals; a null result prints
                                        // blank amount and count.
                                        val elemePair = queryOrderSourceTotals(OrderSource("ELEME_WAIMAI"), cashierData!!.loginDatetime, endDatetime)
                                        amount = elemePair?.first
                                        count = elemePair?.second
                                    }
                                    HandoverItemType.MEITUAN_TAKEAWAY -> {
                                        val meituanPair = queryOrderSourceTotals(OrderSource("MEITUAN_WAIMAI"), cashierData!!.loginDatetime, endDatetime)
                                        amount = meituanPair?.first
                                        count = meituanPair?.second
                                    }
                                    HandoverItemType.DOUYIN_TAKEAWAY -> {
                                        val douyinPair = queryOrderSourceTotals(OrderSource("DOUYIN_WAIMAI"), cashierData!!.loginDatetime, endDatetime)
                                        amount = douyinPair?.first
                                        count = douyinPair?.second
                                    }
                                    HandoverItemType.ELEME_BAI_TAKEAWAY -> {
                                        val elemeBaiPair = queryOrderSourceTotals(OrderSource("ELEBE_WAIMAI"), cashierData!!.loginDatetime, endDatetime)
                                        amount = elemeBaiPair?.first
                                        count = elemeBaiPair?.second
                                    }
                                    HandoverItemType.JD_MINUTE_DELIVERY -> {
                                        val jdPair = queryOrderSourceTotals(OrderSource("JDDJ_MIAOSONG"), cashierData!!.loginDatetime, endDatetime)
                                        amount = jdPair?.first
                                        count = jdPair?.second
                                    }
                                    HandoverItemType.DOUYIN_HOUR_DELIVERY -> {
                                        val douyinHourPair = queryOrderSourceTotals(OrderSource("DOUYIN_HOUR"), cashierData!!.loginDatetime, endDatetime)
                                        amount = douyinHourPair?.first
                                        count = douyinHourPair?.second
                                    }
                                    // This branch sets nothing, so the row keeps amount 0 and
                                    // count 0 and can be judged empty.
                                    HandoverItemType.MEITUAN_FLASH_SALE -> {
                                    }
                                    HandoverItemType.SELF_OPERATION_ORDER -> {
                                        val selfOpPair = queryOrderSourceTotals(OrderSource("ZIYING"), cashierData!!.loginDatetime, endDatetime)
                                        amount = selfOpPair?.first
                                        count = selfOpPair?.second
                                    }
                                    HandoverItemType.OFFLINE_RECEIPTS -> {
                                        // Amount is the sum of totalAmount over the returned
                                        // tickets and count is how many there are; no tickets give
                                        // 0 and 0.
                                        val offlineTickets = HandoverDao.instance().queryOfflineTickets(cashierData!!.loginDatetime, endDatetime)
                                        var offlineAmountSum = BigDecimal.ZERO
                                        offlineTickets.forEach { ticket ->
                                            offlineAmountSum = offlineAmountSum.add(ticket.totalAmount)
                                        }
                                        amount = offlineAmountSum
                                        count = offlineTickets.size
                                    }
                                    HandoverItemType.UNPAID_ONLINE_RECEIPTS -> {
                                        // Passes null for both arguments instead of the shift
                                        // window used by the other queries.
                                        val onlineResult = TicketDao.getInstance().queryUnpaidOnline(null, null)
                                        amount = onlineResult.first
                                        count = onlineResult.second
                                    }
                                    HandoverItemType.SALES_RECEIPTS -> {
                                        // The receipt-type rows reuse the pairs queried before the
                                        // loop; the return amount is already negative.
                                        amount = salesReceipts.first
                                        count = salesReceipts.second
                                    }
                                    HandoverItemType.RETURN_RECEIPTS -> {
                                        amount = returnReceipts.first
                                        count = returnReceipts.second
                                    }
                                    HandoverItemType.CANCELLED_RECEIPTS -> {
                                        // Cancelled receipts show only a count, and the amount
                                        // prints as "-".
                                        amount = null
                                        count = cancelledReceipts.second
                                        amountNullShowType = 1
                                    }
                                    else -> {}
                                }
                                // A row is kept when its amount or count is not empty per
                                // HandoverRules, or when RuleCheck.isVisible returns false for
                                // this sub-item. Only empty rows for which it returns true are
                                // dropped.
                                if (!HandoverRules.isEmptyAmount(amount, count) || !HandoverRules.RuleCheck.isVisible(handoverData, subItem)) {
                                    itemList.add(HandOverStatistics(name, amount, count, amountNullShowType))
                                }
                            }
                        }
                    }
                    // Set for every handled #item line, even when no rows were gathered, so the
                    // next line is consumed as its row template.
                    isStartItem = true
                } else if (item != "#item") {
                    // 普通模板行
                    data.add(item + printer.lineEnd)
                }
            }
        }

        // Holds the header lines, plain template lines with line ends and filled row templates, in
        // template order. A bare "#item" line is never copied.
        return data
    }

    /**
     * Synchronized because printer, printUtil, template and the mode flag are shared fields
     * rewritten on every call.
     */
    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String>? {
        // printer and printUtil must be set before buildLines, which uses them for line ends and
        // wrapping.
        this.printer = printer
        printUtil = PrintHelper(printer)
        val data = ArrayList<String>()

        // The template loads before the handoverData check, so advanced mode can be switched on
        // even when nothing is printed.
        loadTemplate()

        // Without parsed configuration nothing drives the template, so the template name is logged
        // and an empty list is returned.
        if (handoverData == null) {
            AppLogger.getInstance().log("HandoverJobNew.handoverData\u4e3a\u7a7a\uff0c\u6a21\u7248\u540d\u79f0\uff1a" + (templateName ?: ""))
            return data
        }

        // Removing carriage returns lets the split on '\n' yield clean lines, so exact marker
        // tests such as isEndMarker still work on CRLF templates.
        template = template!!.replace("\r", "")
        data.addAll(buildLines())
        return data
    }
}
