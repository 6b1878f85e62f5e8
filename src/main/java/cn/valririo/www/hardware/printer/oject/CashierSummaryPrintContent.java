/*
 * Builds the text lines of a cashier summary receipt from a CashierSummaryDetail and a list of
 * category sales. toPrintStrings stores the printer, creates a PrintHelper, and appends sections
 * in a fixed order: title with store and time range, totals, appointment prepay sums, recharge
 * details, sales by pay method, store ticket statistics, discount details, gift package sales and
 * category sales, with divider lines between most sections. One StringBuilder is reused for
 * several sections and cleared between them, and long lines are wrapped to maxLineLen. Column
 * widths live in fields and are recomputed only when the category section is printed.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import ram.AppState;
import ram.CurrencyConstants;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;
import log.AppLogger;
import print.Printer;
import print.PrintHelper;
import db.PromotionRuleDao;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashierSummaryPrintContent extends BasePrintJob {

    private List<CategorySaleSummary> categorySummaries;
    private CashierSummaryDetail summary;

    /**
     * These defaults lay out the pay method, customer money and gift package rows on a first call;
     * calculateColumnWidths overwrites both fields, so a later call of toPrintStrings on the same
     * instance lays out those rows with the recomputed widths.
     */
    private int nameColumnWidth = 20;
    private int valueColumnWidth = 12;

    public CashierSummaryPrintContent(CashierSummaryDetail summary, List<CategorySaleSummary> categorySummaries) {
        this.summary = summary;
        this.categorySummaries = categorySummaries;
    }

    //计算商品名称、数量等商品列表相关列的列宽
    private void calculateColumnWidths() {
        // The name column gets the print width of the quantity and money headers plus seven tenths
        // of the space left after all three headers, and the value column gets the rest. Example:
        // maxLineLen 32, header width 12 and quantity plus money width 8 give leftSpaceLen 20,
        // name width 8 + 140/10 = 22 and value width 10. Integer division truncates, so a
        // leftSpaceLen of 15 adds 105/10 = 10.
        String strHeader = getResourceString(R.string.category_name) + getResourceString(R.string.qty) + getResourceString(R.string.money);
        int headerLen = StringUtil.getPrintWidth(strHeader, printer);
        int leftSpaceLen = maxLineLen - headerLen;
        nameColumnWidth = StringUtil.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.money), printer) + 7 * leftSpaceLen / 10;
        valueColumnWidth = maxLineLen - nameColumnWidth;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer must be stored first, because getPrintWidth, lineEnd and
        // calculateColumnWidths all read this field.
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        List<String> printItems = new ArrayList<>();
        printItems.addAll(printUtil.titleLines(getResourceString(R.string.summaries_report)));

        printItems.add(getResourceString(R.string.store_name_str, AppState.sdkUser.getCompany()) + printer.lineEnd);
        // Start and end dates are cut to their first 16 characters, so each date string must be at
        // least that long or substring throws StringIndexOutOfBoundsException.
        printItems.add(getResourceString(R.string.start_time_str, summary.getStartDate().substring(0, 16)) + printer.lineEnd);
        printItems.add(getResourceString(R.string.end_time_str, summary.getEndDate().substring(0, 16)) + printer.lineEnd);

        //line
        printItems.add(printUtil.dividerLine());

        // The store name comes from AppState.sdkUser with no null check here, so a logged-in user
        // must be present before this method runs.
        printItems.add(getResourceString(R.string.summaries_amount) + ":" + NumberUtil.formatAmount(summary.getTotalAmount()) + printer.lineEnd);

        //Orders
        printItems.add(getResourceString(R.string.summaries_receipt_cnt) + ":" + NumberUtil.formatAmount(summary.getTotalQuantity()) + printer.lineEnd);

        // profit is only shown to cashiers holding this permission
        if (AppState.cashierData.getLoginCashier() != null && AppState.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            printItems.add(getResourceString(R.string.summaries_profit) + ":" + NumberUtil.formatAmount(summary.getTotalProfit()) + printer.lineEnd);
        } else {
            // This branch runs both when no cashier is logged in and when the cashier lacks the
            // permission, so the profit line is still printed with its value masked.
            printItems.add(getResourceString(R.string.summaries_profit) + ":" + "**" + printer.lineEnd);
        }

        printItems.add(getResourceString(R.string.summaries_pass_product) + ":" + NumberUtil.formatAmount(summary.getTotalAmountPassProduct()) + printer.lineEnd);

        // Both sums start at zero, so a null or empty list adds nothing. The income line shows
        // prepayIncomeAmount alone, while the second line adds the refund sum to it.
        BigDecimal prepayIncomeAmount = BigDecimal.ZERO;
        BigDecimal prepayRefundAmount = BigDecimal.ZERO;

        List<AppointmentPrepayIncomeSummary> prepayIncomes = summary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> prepayRefunds = summary.getAppointmentPrepayRefundSummaryList();
        if (ListUtils.isNotEmpty(prepayIncomes)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : prepayIncomes) {
                // Each prepay amount is added as it is; BigDecimal.add throws NullPointerException
                // if an entry returns a null amount.
                prepayIncomeAmount = prepayIncomeAmount.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        if (ListUtils.isNotEmpty(prepayRefunds)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : prepayRefunds) {
                prepayRefundAmount = prepayRefundAmount.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        BigDecimal total = prepayIncomeAmount.add(prepayRefundAmount);

        printItems.add(getResourceString(R.string.prepay_amount_pay) + ":" + NumberUtil.formatAmount(prepayIncomeAmount) + printer.lineEnd);
        printItems.add(getResourceString(R.string.prepay_amount_income) + ":" + NumberUtil.formatAmount(total) + printer.lineEnd);

        //line
        printItems.add(printUtil.dividerLine());

        // This builder first holds the recharge line, then the store statistics line; later
        // sections only clear it with setLength(0).
        StringBuilder chargeStrings = new StringBuilder(256);
        chargeStrings.append(getResourceString(R.string.summaries_customer_recharge));
        chargeStrings.append(":");
        chargeStrings.append(NumberUtil.formatAmount(summary.getTotalRechargeMoney()));

        //充值明细
        List<CashierSummaryDetail.RechargeAmount> rechargeAmountList = summary.getRechargeAmountList();
        if (ListUtils.isNotEmpty(rechargeAmountList)) {
            chargeStrings.append("(");

            for (CashierSummaryDetail.RechargeAmount amount : rechargeAmountList) {
                Integer payMethodCode = amount.getPayMethodCode();

                // Each recharge entry is matched by code against the loaded pay methods. The first
                // match writes its display name, amount and a comma, and an entry with no matching
                // method writes nothing.
                for (SdkCustomerPayMethod customerPayMethod : AppState.payMethods) {
                    if (customerPayMethod.getCode().equals(payMethodCode)) {
                        chargeStrings.append(customerPayMethod.getDisplayName());
                        chargeStrings.append(":");
                        chargeStrings.append(NumberUtil.formatAmount(amount.getTotalAmount()));
                        chargeStrings.append(",");
                        break;
                    }
                }
            }

            // Removes the comma written after the last detail entry, if one was written.
            if (chargeStrings.charAt(chargeStrings.length() - 1) == ',') {
                chargeStrings.deleteCharAt(chargeStrings.length() - 1);
            }
            // If no entry matched, nothing is left between the brackets and the text shows an
            // empty pair of parentheses.
            chargeStrings.append(")");
        }

        // The gift money part is appended after a comma whether or not recharge details were
        // written, so the line reads label:total(method:amount,...),gift label and amount.
        chargeStrings.append(",");
        chargeStrings.append(getResourceString(R.string.gift_money_str));
        chargeStrings.append(NumberUtil.formatAmount(summary.getTotalGiftMoney()));
        AppLogger.getInstance().log("chargeStrings == ", chargeStrings);

        // The combined text can be longer than one printer line, so wrapLines splits it at
        // maxLineLen and each piece gets its own line end.
        List<String> chargeTextList = printUtil.wrapLines(chargeStrings.toString(), maxLineLen);
        for (String s : chargeTextList) {
            printItems.add(s + printer.lineEnd);
        }
        printItems.add(printUtil.dividerLine());

        chargeStrings.setLength(0);
        // The header repeats the overall total amount and is followed by one row per pay method,
        // showing its order count and sell amount.
        printItems.addAll(printUtil.printPair(getResourceString(R.string.summaries_sales_payments), CurrencyConstants.symbol + NumberUtil.formatAmount(summary.getTotalAmount())));

        List<CashierSummaryDetail.DailyPaymethodSummary> pays = summary.getPaymethodSummary();
        if (ListUtils.isNotEmpty(pays)) {
            for (CashierSummaryDetail.DailyPaymethodSummary payMethod : pays) {
                String methodName = AppState.getPayMethodName(payMethod.getPayMethodCode());
                String quantity = payMethod.getSellQuantity() + getResourceString(R.string.unit_orders);
                String amount = CurrencyConstants.symbol + NumberUtil.formatAmount(payMethod.getSellAmount());
                // On a first call these rows use the default column widths, because
                // calculateColumnWidths has not run yet.
                String itemStr = printUtil.formatRow(methodName, quantity, amount, nameColumnWidth, valueColumnWidth);
                printItems.add(itemStr);
            }
        }

        if (summary.getCustomerMoneyUsedStatistic() != null
                && summary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney() != null
                && summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
            // Both customer money rows are printed only when the statistic and both of its sums
            // are non-null. The sums are joined to the currency symbol as they are, without
            // formatAmount.
            String customerMoneyStr = printUtil.formatRow(getResourceString(R.string.user_money), "", CurrencyConstants.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney(), nameColumnWidth, valueColumnWidth);
            String customerMoneyGiftStr = printUtil.formatRow(getResourceString(R.string.user_gift_money), "", CurrencyConstants.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney(), nameColumnWidth, valueColumnWidth);
            printItems.add(customerMoneyStr);
            printItems.add(customerMoneyGiftStr);
        }
        printItems.add(printUtil.dividerLine());

        // Ticket and people counts are added only when positive, and amounts only when non-null
        // and non-zero; each part ends in a comma.
        chargeStrings.setLength(0);
        if (summary.getInStoreTicketCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_in_store) + ":" + summary.getInStoreTicketCount());
            chargeStrings.append(",");
        }
        if (summary.getOutStoreTicketCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_out_store) + ":" + summary.getOutStoreTicketCount());
            chargeStrings.append(",");
        }
        if (!NumberUtil.isNullOrZero(summary.getInStoreSpendTotalAmount())) {
            chargeStrings.append(getResourceString(R.string.summaries_amount_in_store) + ":" + NumberUtil.formatAmount(summary.getInStoreSpendTotalAmount()));
            chargeStrings.append(",");
        }
        if (summary.getInStorePeopleCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_people_in_store) + ":" + summary.getInStorePeopleCount());
            chargeStrings.append(",");
        }
        if (!NumberUtil.isNullOrZero(summary.getInStoreAverageSpend())) {
            chargeStrings.append(getResourceString(R.string.summaries_avg_in_store) + ":" + NumberUtil.formatAmount(summary.getInStoreAverageSpend()));
            chargeStrings.append(",");
        }
        if (!NumberUtil.isNullOrZero(summary.getSpendOutStoreTotalAmount())) {
            chargeStrings.append(getResourceString(R.string.summaries_amount_out_store) + ":" + NumberUtil.formatAmount(summary.getSpendOutStoreTotalAmount()));
            chargeStrings.append(",");
        }
        // Drops the final comma. If no part was added, the builder is empty and the line shows
        // only the label and the colon.
        if (chargeStrings.length() > 0) {
            chargeStrings.deleteCharAt(chargeStrings.length() - 1);
        }
        AppLogger.getInstance().log("promotionStrings == ", chargeStrings);
        String promotionsStr = getResourceString(R.string.summaries_promotions) + ":" + chargeStrings.toString();
        List<String> promotionTextList = printUtil.wrapLines(promotionsStr, maxLineLen);
        for (String s : promotionTextList) {
            printItems.add(s + printer.lineEnd);
        }

        List<CashierSummaryDetail.DiscountSummary> discountSummaries = summary.getDiscountSummaryList();
        //若促销总条数为0,则不打印促销明细
        if (ListUtils.isNotEmpty(discountSummaries)) {
            printItems.add(printUtil.dividerLine());

            chargeStrings.setLength(0);
            printItems.add(getResourceString(R.string.sales_promotion_str) + ":" + printer.lineEnd);
            for (CashierSummaryDetail.DiscountSummary discountSummary : discountSummaries) {
                String discountLabel = "";
                // The numeric discount type is mapped to a DiscountType constant by scanning
                // values(), and the constant's name becomes the key into discountTypeNameIds.
                // getDiscountType must be non-null because intValue is called on it.
                DiscountType[] discountTypes = DiscountType.values();
                for (DiscountType discountType : discountTypes) {
                    if (discountType.getTypeValue() == discountSummary.getDiscountType().intValue()) {
                        discountLabel = discountType.name();
                        break;
                    }
                }
                Integer nameResId = CurrencyConstants.discountTypeNameIds.get(discountLabel);
                // Entries whose label has no resource id in the map produce no output.
                if (nameResId != null) {
                    String discountRuleName = "";
                    // A rule uid of 0 skips the lookup. Otherwise the first stored rule with that
                    // uid supplies a bracketed name, and if no rule is found the name stays empty.
                    if (discountSummary.getDiscountRuleUid() != 0L) {
                        List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().query("uid=?", new String[]{discountSummary.getDiscountRuleUid() + ""});
                        if (rules.size() > 0) {
                            discountRuleName = "[" + rules.get(0).getName() + "]";
                        }
                    }

                    // Each line is an asterisk, the type name, a colon and the optional rule name,
                    // then the ticket count and formatted discount total filled into the
                    // discount_summary_sum format.
                    String discountStr = "*" + ManagerApp.getInstance().getString(nameResId) + ":"
                            + discountRuleName
                            + getResourceString(
                            R.string.discount_summary_sum,
                            discountSummary.getTicketQuantity(),
                            NumberUtil.formatAmount(discountSummary.getTotalDiscountAmount())
                    )
                            + printer.lineEnd;
                    printItems.add(discountStr);
                }
            }
        }

        printItems.add(printUtil.dividerLine());
        chargeStrings.setLength(0);

        List<String> itemStrings = new ArrayList<>();
        // Gift package rows are collected before they are added because the header above them
        // shows their summed amount. With no payments, the header still prints with a zero total
        // and no rows follow.
        BigDecimal giftPackageTotal = BigDecimal.ZERO;
        if (ListUtils.isNotEmpty(summary.getGiftPackageSummaryPayments())) {
            for (CashierSummaryDetail.PaymentStatistic payMethod : summary.getGiftPackageSummaryPayments()) {
                String methodName = AppState.getPayMethodName(payMethod.getPayMethodCode());
                String quantity = payMethod.getSellTimesCount() + getResourceString(R.string.unit_orders);
                String amount = CurrencyConstants.symbol + NumberUtil.formatAmount(payMethod.getSellAmount());
                String itemStr = printUtil.formatRow(methodName, quantity, amount, nameColumnWidth, valueColumnWidth);
                itemStrings.add(itemStr);

                giftPackageTotal = giftPackageTotal.add(payMethod.getSellAmount());
            }
        }

        printItems.addAll(printUtil.printPair(getResourceString(R.string.summaries_gift_sales_payments), CurrencyConstants.symbol + NumberUtil.formatAmount(giftPackageTotal)));
        if (ListUtils.isNotEmpty(itemStrings)) printItems.addAll(itemStrings);

        printItems.add(printUtil.dividerLine());
        chargeStrings.setLength(0);

        if (ListUtils.isNotEmpty(categorySummaries)) {
            // The header value is the number of categories; a column header row and one row per
            // category follow.
            printItems.addAll(printUtil.printPair(getResourceString(R.string.summaries_category_sale_summary), categorySummaries.size() + ""));

            // This must run before the header row so that the header and the category rows share
            // the same widths. It also sets the fields that any later call on this instance will
            // use for the earlier rows.
            calculateColumnWidths();
            String itemStr = printUtil.formatRow(getResourceString(R.string.category_name),
                    getResourceString(R.string.qty),
                    getResourceString(R.string.money),
                    nameColumnWidth, valueColumnWidth);
            printItems.add(itemStr);

            // The loop variable shadows the summary field, so inside this loop summary means the
            // current category entry, not the cashier summary.
            for (CategorySaleSummary summary : categorySummaries) {
                // getSdkCategory must be non-null. The name passes through
                // QuantityFormat.formatName, and the quantity is filled into the buy_count_cnt
                // format.
                String name = QuantityFormat.formatName(summary.getSdkCategory().getName());
                String quantity = ManagerApp.getInstance().getString(R.string.buy_count_cnt, NumberUtil.formatAmount(summary.getQuantity()));
                String amount = CurrencyConstants.symbol + NumberUtil.formatAmount(summary.getTotalAmount());
                itemStr = printUtil.formatRow(name, quantity, amount, nameColumnWidth, valueColumnWidth);
                printItems.add(itemStr);
            }
        }

        return printItems;
    }
}
