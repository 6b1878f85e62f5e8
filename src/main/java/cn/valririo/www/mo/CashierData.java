/*
 * Keeps the signed-in cashier and the running figures of the current shift. updateCashierData
 * recounts sales, returns, reversed tickets and takings by pay method. It draws on the tickets
 * TicketDao returns for that cashier between loginDatetime and now, and reads loginCashier and
 * loginDatetime to scope that query, so both should be set first. chargeCustomerMoney adds each
 * member recharge as it happens. The two feed separate lists, which getConsolidatedPayments merges
 * by pay method code. copy takes a snapshot of the shift, and clear resets the session.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import app.db.TicketDao;

/**
 * The cashier on duty and the figures of the shift, counted from the tickets stored since the
 * shift began (updateCashierData).
 */
public class CashierData implements Cloneable {
    private SdkCashier loginCashier;
    /** When the cashier signed in (yyyy-MM-dd HH:mm:ss). */
    private String loginDatetime;
    /** Up to when the figures were counted (the handover time once it is done). */
    private String logoutDatetime;

    /** Sales tickets (not returns) and web-order tickets of the shift. */
    private int oddNum;
    /**
     * Not changed by updateCashierData; only clear assigns it, setting it back to 0.
     */
    private int netOddNum;
    /** Return tickets, and reversed (deleted) tickets with their amount. */
    private int backOddNum;
    private int delOddNum;
    private BigDecimal delSaleAmount = BigDecimal.ZERO;
    /** Sales total of the valid tickets, and what of it was taken in. */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal actualAmount = BigDecimal.ZERO;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    /**
     * onlinePayAmount, takeOutOrderAmount, prepayTotalAmount, revolvingAmount,
     * customerReturnAmount and buyPassProductCashAmount are never assigned by any method here, so
     * they read 0. chargeAmount grows through chargeCustomerMoney.
     */
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    private BigDecimal takeOutOrderAmount = BigDecimal.ZERO;
    private BigDecimal prepayTotalAmount = BigDecimal.ZERO;
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private BigDecimal customerReturnAmount = BigDecimal.ZERO;
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;

    /** Member money of the shift: recharges (gross, gift, voided), change saved to balances, card returns, credit and its repayment. */
    private BigDecimal realCash = BigDecimal.ZERO;
    /**
     * Of these member figures, only giftAmount, grossChargeAmount, grossGiftAmount, grossChargeNum
     * and giftNum change, through chargeCustomerMoney and clear; no method here assigns the
     * others, so they read 0.
     */
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private BigDecimal changeSaveAmount = BigDecimal.ZERO;
    private BigDecimal invalidChangeSaveAmount = BigDecimal.ZERO;
    private BigDecimal invalidCustomerReturnAmount = BigDecimal.ZERO;
    private BigDecimal grossChargeAmount = BigDecimal.ZERO;
    private BigDecimal grossGiftAmount = BigDecimal.ZERO;
    private BigDecimal invalidChargeAmount = BigDecimal.ZERO;
    private BigDecimal invalidGiftAmount = BigDecimal.ZERO;
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private BigDecimal chargeDebtMoney = BigDecimal.ZERO;
    private BigDecimal customerReturnGiftAmount = BigDecimal.ZERO;
    private BigDecimal invalidCustomerReturnGiftAmount = BigDecimal.ZERO;
    private int changeSaveNum;
    private int invalidChangeSaveNum;
    private int customerReturnNum;
    private int invalidCustomerReturnNum;
    private int grossChargeNum;
    private int giftNum;
    private int invalidChargeNum;
    private int invalidGiftNum;
    private int creditNum;
    private int chargeDebtNum;
    private int customerReturnGiftNum;
    private int invalidCustomerReturnGiftNum;
    /** The cash counted by the cashier at a blind handover. */
    private boolean blindHandover;
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();

    /** Sales takings by pay method. */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    /**
     * The getters below return these live lists, not copies, so entries a caller adds to them are
     * counted by getConsolidatedPayments.
     */
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();
    private List<CashierTicketPayment> prepaidCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyPassProductPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyGiftPackagePayments = new ArrayList<>();
    private List<CashierTicketPayment> buyPrivilegeCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> customerUpgradePayments = new ArrayList<>();
    private List<CashierTicketPayment> buyCouponPayments = new ArrayList<>();

    /**
     * Counts the shift again from the tickets stored between the sign-in and now: sales, returns
     * (negative totals), reversed tickets, and the takings of the valid tickets by pay
     * method (a method's count is its non-zero payments).
     */
    public void updateCashierData() {
        // The end of the window is taken as now and kept, so the figures show when they were
        // counted.
        logoutDatetime = TimeUtil.now();
        // Only these counters and totals are reset before the loop. The figures added by
        // chargeCustomerMoney, and netOddNum, are left alone, so a recount keeps the shift's
        // recharges.
        oddNum = 0;
        backOddNum = 0;
        delOddNum = 0;
        delSaleAmount = BigDecimal.ZERO;
        saleAmount = BigDecimal.ZERO;
        surchargeAmount = BigDecimal.ZERO;
        // LinkedHashMap keeps pay methods in the order first met, so the resulting list follows
        // the tickets' order.
        Map<Integer, CashierTicketPayment> byCode = new LinkedHashMap<>();
        // With no cashier signed in, uid 0 is passed to the query.
        long cashierUid = loginCashier == null ? 0 : loginCashier.getUid();
        for (TicketDao.StoredTicket ticket : TicketDao.getInstance().queryShiftTickets(cashierUid, loginDatetime, logoutDatetime)) {
            // A reversed ticket counts only as deleted, even when its total is negative, and its
            // payments are skipped, so it adds nothing to sales or takings.
            if (ticket.reversed) {
                delOddNum++;
                delSaleAmount = delSaleAmount.add(ticket.totalAmount);
                continue;
            }
            // Example: totals of 100, 50 and -30 plus a reversed 20 give oddNum 2, backOddNum 1,
            // delOddNum 1, delSaleAmount 20 and saleAmount 120, since returns are summed with
            // their sign.
            if (ticket.totalAmount.signum() < 0) {
                backOddNum++;
            } else {
                oddNum++;
            }
            saleAmount = saleAmount.add(ticket.totalAmount);
            for (SdkTicketPayment payment : ticket.payments) {
                CashierTicketPayment sum = byCode.get(payment.getPayMethodCode());
                if (sum == null) {
                    sum = new CashierTicketPayment(payMethod(payment));
                    byCode.put(payment.getPayMethodCode(), sum);
                }
                sum.setAmount(sum.getAmount().add(payment.getAmount()));
                // A zero payment adds nothing to the amount and is not counted, so a method paid
                // 10, 0 and 5 ends at 15 with count 2.
                if (payment.getAmount().signum() != 0) {
                    sum.setCount(sum.getCount() + 1);
                }
            }
        }
        // actualAmount is set equal to the net sales total; nothing is subtracted from it here.
        actualAmount = saleAmount;
        // A new list replaces the old one, so a copy taken earlier keeps its own list.
        cashierTicketPayments = new ArrayList<>(byCode.values());
    }

    /** The app's pay method of the payment's code, or one named as the payment names it. */
    private static SdkCustomerPayMethod payMethod(SdkTicketPayment payment) {
        // When the lookup gives null, a method is built carrying the payment's code, with the
        // payment's name as both name and display name, and enable set to 1.
        SdkCustomerPayMethod method = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(payment.getPayMethodCode());
        if (method == null) {
            method = new SdkCustomerPayMethod();
            method.setCode(payment.getPayMethodCode());
            method.setName(payment.getPayMethod());
            method.setDisplayName(payment.getPayMethod());
            method.setEnable(1);
        }
        return method;
    }

    /** The shift as it stands now, kept apart from later counting and clearing. */
    public CashierData copy() {
        try {
            // super.clone copies each field. The int and BigDecimal values are fixed, but the
            // lists and their entries stay shared with the original until one side assigns a new
            // list, as updateCashierData and clear do.
            return (CashierData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the checked exception is
            // wrapped in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session: no cashier, no shift, no figures. */
    public void clear() {
        // A new instance supplies the starting values, so the resets match the field initializers.
        // Only the fields assigned below are reset; others, such as prepayPayments, realCash and
        // blindHandover, keep what they held.
        CashierData empty = new CashierData();
        loginCashier = null;
        loginDatetime = null;
        logoutDatetime = null;
        oddNum = empty.oddNum;
        netOddNum = empty.netOddNum;
        backOddNum = empty.backOddNum;
        delOddNum = empty.delOddNum;
        delSaleAmount = empty.delSaleAmount;
        saleAmount = empty.saleAmount;
        actualAmount = empty.actualAmount;
        surchargeAmount = empty.surchargeAmount;
        // These are the fresh instance's new lists, so copies taken before keep the old ones.
        cashierTicketPayments = empty.cashierTicketPayments;
        chargeAmount = empty.chargeAmount;
        grossChargeAmount = empty.grossChargeAmount;
        grossChargeNum = empty.grossChargeNum;
        giftAmount = empty.giftAmount;
        grossGiftAmount = empty.grossGiftAmount;
        giftNum = empty.giftNum;
        rechargePayments = empty.rechargePayments;
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    /**
     * Counts a customer recharge paid with payMethod into the shift: the money taken (chargeAmount,
     * and by pay method in rechargePayments) and the gift given.
     */
    public void chargeCustomerMoney(BigDecimal rechargeAmount, BigDecimal giftAmount, SdkCustomerPayMethod payMethod) {
        // A null gift counts as 0. The parameter shares the field's name, hence this.giftAmount
        // below.
        BigDecimal gift = giftAmount == null ? BigDecimal.ZERO : giftAmount;
        chargeAmount = chargeAmount.add(rechargeAmount);
        grossChargeAmount = grossChargeAmount.add(rechargeAmount);
        // Every call counts as one recharge, but giftNum only rises when the gift is non-zero.
        grossChargeNum++;
        this.giftAmount = this.giftAmount.add(gift);
        grossGiftAmount = grossGiftAmount.add(gift);
        if (gift.signum() != 0) {
            giftNum++;
        }
        CashierTicketPayment sum = null;
        // Looks for the entry whose pay method code equals payMethod's; payMethod must not be
        // null, since its code is read. An entry is only added when none matches, so each code has
        // at most one entry.
        for (CashierTicketPayment payment : rechargePayments) {
            if (payment.getSdkCustomerPayMethod().getCode().equals(payMethod.getCode())) {
                sum = payment;
            }
        }
        if (sum == null) {
            sum = new CashierTicketPayment(payMethod);
            rechargePayments.add(sum);
        }
        // Example: 100 with a gift of 20, then 50 with no gift, both by one method, give
        // chargeAmount 150, giftAmount 20, grossChargeNum 2, giftNum 1, and one entry of 150 with
        // count 2.
        sum.setAmount(sum.getAmount().add(rechargeAmount));
        sum.setCount(sum.getCount() + 1);
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public int getOddNum() {
        return oddNum;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public List<CashierTicketPayment> getBuyPrivilegeCardPayments() {
        return buyPrivilegeCardPayments;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public BigDecimal getChangeSaveAmount() {
        return changeSaveAmount;
    }

    public BigDecimal getInvalidChangeSaveAmount() {
        return invalidChangeSaveAmount;
    }

    public BigDecimal getInvalidCustomerReturnAmount() {
        return invalidCustomerReturnAmount;
    }

    public BigDecimal getGrossChargeAmount() {
        return grossChargeAmount;
    }

    public BigDecimal getGrossGiftAmount() {
        return grossGiftAmount;
    }

    public BigDecimal getInvalidChargeAmount() {
        return invalidChargeAmount;
    }

    public BigDecimal getInvalidGiftAmount() {
        return invalidGiftAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getChargeDebtMoney() {
        return chargeDebtMoney;
    }

    public BigDecimal getCustomerReturnGiftAmount() {
        return customerReturnGiftAmount;
    }

    public BigDecimal getInvalidCustomerReturnGiftAmount() {
        return invalidCustomerReturnGiftAmount;
    }

    public int getChangeSaveNum() {
        return changeSaveNum;
    }

    public int getInvalidChangeSaveNum() {
        return invalidChangeSaveNum;
    }

    public int getCustomerReturnNum() {
        return customerReturnNum;
    }

    public int getInvalidCustomerReturnNum() {
        return invalidCustomerReturnNum;
    }

    public int getGrossChargeNum() {
        return grossChargeNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getInvalidChargeNum() {
        return invalidChargeNum;
    }

    public int getInvalidGiftNum() {
        return invalidGiftNum;
    }

    public int getCreditNum() {
        return creditNum;
    }

    public int getChargeDebtNum() {
        return chargeDebtNum;
    }

    public int getCustomerReturnGiftNum() {
        return customerReturnGiftNum;
    }

    public int getInvalidCustomerReturnGiftNum() {
        return invalidCustomerReturnGiftNum;
    }

    public boolean isBlindHandover() {
        return blindHandover;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    /** The handover's number: the cashier's job number and the shift's start. */
    public String getHandoverNumber() {
        // Every non-digit is stripped, so yyyy-MM-dd HH:mm:ss becomes yyyyMMddHHmmss after the job
        // number. With no cashier, or no sign-in time, that part is empty.
        String start = loginDatetime == null ? "" : loginDatetime.replaceAll("[^0-9]", "");
        return (loginCashier == null ? "" : loginCashier.getJobNumber()) + start;
    }

    public List<CashierTicketPayment> getConsolidatedRechargePayments() {
        // Returns the live rechargePayments list itself, neither merged nor copied.
        return rechargePayments;
    }

    /** The takings of the shift's sales and of everything else sold, by pay method. */
    public List<CashierTicketPayment> getConsolidatedPayments() {
        // Merges entries by pay method code in the order first met, adding amounts and counts. New
        // entries are made, so the source lists are not changed. Example: cash 100 with count 3 in
        // sales and cash 50 with count 1 in recharges give cash 150 with count 4.
        Map<Integer, CashierTicketPayment> byCode = new LinkedHashMap<>();
        for (List<CashierTicketPayment> list : Arrays.asList(cashierTicketPayments, rechargePayments, prepayPayments,
                prepaidCardPayments, buyPassProductPayments, buyGiftPackagePayments, buyPrivilegeCardPayments,
                customerUpgradePayments, buyCouponPayments)) {
            for (CashierTicketPayment payment : list) {
                CashierTicketPayment sum = byCode.get(payment.getSdkCustomerPayMethod().getCode());
                if (sum == null) {
                    sum = new CashierTicketPayment(payment.getSdkCustomerPayMethod());
                    byCode.put(payment.getSdkCustomerPayMethod().getCode(), sum);
                }
                sum.setAmount(sum.getAmount().add(payment.getAmount()));
                sum.setCount(sum.getCount() + payment.getCount());
            }
        }
        return new ArrayList<>(byCode.values());
    }
}
