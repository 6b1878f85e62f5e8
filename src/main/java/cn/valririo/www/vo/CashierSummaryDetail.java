/*
 * Holds one period's sales summary as plain fields with getters and setters, plus five nested
 * record types for its breakdowns by pay method and by discount. Nothing here computes or checks a
 * value: every total, count and average is stored as set, and each getter returns the stored
 * object itself, so a list changed through a getter changes this summary too. Object fields read
 * null until set and int fields read 0, so code reading a partly filled summary must allow for
 * null lists and amounts.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * The store's sales summary for a period, as the back end reports it.
 */
public class CashierSummaryDetail {
    /**
     * startDate and endDate are kept as text in whatever form they are set; nothing here parses or
     * compares them.
     */
    private String startDate;
    private String endDate;
    /**
     * totalAmount, totalQuantity and totalProfit are stored on their own; none is summed from the
     * breakdown lists below.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    private BigDecimal totalProfit;
    /**
     * Kept beside totalAmount with no relation between the two worked out here.
     */
    private BigDecimal totalAmountPassProduct;
    /**
     * Income and refund prepayments share one record type and are told apart only by which of
     * these two lists holds them.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    /**
     * totalRechargeMoney is not summed from rechargeAmountList, and totalGiftMoney stands alone,
     * so each keeps whatever value it was given.
     */
    private BigDecimal totalRechargeMoney;
    private List<RechargeAmount> rechargeAmountList;
    private BigDecimal totalGiftMoney;
    /**
     * Kept as set: entries with the same pay method code are neither merged nor sorted here.
     */
    private List<DailyPaymethodSummary> paymethodSummary;
    /**
     * Null until set, so reading any of its amounts needs a null check on the object first.
     */
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    /**
     * The ticket and people counts are primitive ints, so unset counts read 0 rather than null,
     * unlike the BigDecimal amounts beside them.
     */
    private int inStoreTicketCount;
    private int outStoreTicketCount;
    private BigDecimal inStoreSpendTotalAmount;
    private int inStorePeopleCount;
    /**
     * Stored as set, not worked out from inStoreSpendTotalAmount and inStorePeopleCount; code that
     * does derive it must handle a people count of 0 itself.
     */
    private BigDecimal inStoreAverageSpend;
    private BigDecimal spendOutStoreTotalAmount;
    /**
     * Each DiscountSummary gives one discount type and rule with its ticket count and total.
     */
    private List<DiscountSummary> discountSummaryList;
    /**
     * Gift package sales by pay method, held in the same nested type that is used for any
     * PaymentStatistic.
     */
    private List<PaymentStatistic> giftPackageSummaryPayments;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public void setTotalAmountPassProduct(BigDecimal totalAmountPassProduct) {
        this.totalAmountPassProduct = totalAmountPassProduct;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this summary.
     */
    public void setAppointmentPrepayIncomeSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList) {
        this.appointmentPrepayIncomeSummaryList = appointmentPrepayIncomeSummaryList;
    }

    /**
     * Holds refunds in the income record type; the sign of the amounts is whatever the records
     * carry.
     */
    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public void setAppointmentPrepayRefundSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList) {
        this.appointmentPrepayRefundSummaryList = appointmentPrepayRefundSummaryList;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public void setTotalRechargeMoney(BigDecimal totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }

    /**
     * Returns the stored list, or null when unset; its entries' amounts are not checked against
     * totalRechargeMoney.
     */
    public List<RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public void setRechargeAmountList(List<RechargeAmount> rechargeAmountList) {
        this.rechargeAmountList = rechargeAmountList;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public void setTotalGiftMoney(BigDecimal totalGiftMoney) {
        this.totalGiftMoney = totalGiftMoney;
    }

    /**
     * Returns the stored list, or null when unset.
     */
    public List<DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public void setPaymethodSummary(List<DailyPaymethodSummary> paymethodSummary) {
        this.paymethodSummary = paymethodSummary;
    }

    /**
     * Null until setCustomerMoneyUsedStatistic is called.
     */
    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public void setCustomerMoneyUsedStatistic(CustomerMoneyUsedStatistic customerMoneyUsedStatistic) {
        this.customerMoneyUsedStatistic = customerMoneyUsedStatistic;
    }

    /**
     * Reads 0 when never set.
     */
    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public void setInStoreTicketCount(int inStoreTicketCount) {
        this.inStoreTicketCount = inStoreTicketCount;
    }

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public void setOutStoreTicketCount(int outStoreTicketCount) {
        this.outStoreTicketCount = outStoreTicketCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public void setInStoreSpendTotalAmount(BigDecimal inStoreSpendTotalAmount) {
        this.inStoreSpendTotalAmount = inStoreSpendTotalAmount;
    }

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public void setInStorePeopleCount(int inStorePeopleCount) {
        this.inStorePeopleCount = inStorePeopleCount;
    }

    /**
     * Returns only the stored value and does no division of its own.
     */
    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public void setInStoreAverageSpend(BigDecimal inStoreAverageSpend) {
        this.inStoreAverageSpend = inStoreAverageSpend;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public void setSpendOutStoreTotalAmount(BigDecimal spendOutStoreTotalAmount) {
        this.spendOutStoreTotalAmount = spendOutStoreTotalAmount;
    }

    /**
     * Returns the stored list, or null when unset.
     */
    public List<DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public void setDiscountSummaryList(List<DiscountSummary> discountSummaryList) {
        this.discountSummaryList = discountSummaryList;
    }

    /**
     * Returns the stored list, or null when unset.
     */
    public List<PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public void setGiftPackageSummaryPayments(List<PaymentStatistic> giftPackageSummaryPayments) {
        this.giftPackageSummaryPayments = giftPackageSummaryPayments;
    }

    /** Recharges taken by one pay method. */
    public static class RechargeAmount {
        /**
         * A boxed code that may be null; compare codes with equals, because == on Integer objects
         * compares identity outside the small cached range.
         */
        private Integer payMethodCode;
        /**
         * Null until set.
         */
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /** Sales taken by one pay method. */
    public static class DailyPaymethodSummary {
        /**
         * A boxed code that may be null, while sellQuantity is an int that reads 0 when unset.
         */
        private Integer payMethodCode;
        private int sellQuantity;
        /**
         * Null until set, even when sellQuantity is above 0.
         */
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public int getSellQuantity() {
            return sellQuantity;
        }

        public void setSellQuantity(int sellQuantity) {
            this.sellQuantity = sellQuantity;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

        public void setSellAmount(BigDecimal sellAmount) {
            this.sellAmount = sellAmount;
        }
    }

    /** Member balance spent: in all, of it principal and gift money. */
    public static class CustomerMoneyUsedStatistic {
        /**
         * The three totals are stored separately and nothing enforces that the whole equals
         * principal plus gift: 100 used as 80 principal and 20 gift is just three numbers set one
         * by one.
         */
        private BigDecimal totalUsedMoney;
        private BigDecimal totalUsedPrincipalMoney;
        private BigDecimal totalUsedGiftMoney;

        public BigDecimal getTotalUsedMoney() {
            return totalUsedMoney;
        }

        public void setTotalUsedMoney(BigDecimal totalUsedMoney) {
            this.totalUsedMoney = totalUsedMoney;
        }

        public BigDecimal getTotalUsedPrincipalMoney() {
            return totalUsedPrincipalMoney;
        }

        public void setTotalUsedPrincipalMoney(BigDecimal totalUsedPrincipalMoney) {
            this.totalUsedPrincipalMoney = totalUsedPrincipalMoney;
        }

        public BigDecimal getTotalUsedGiftMoney() {
            return totalUsedGiftMoney;
        }

        public void setTotalUsedGiftMoney(BigDecimal totalUsedGiftMoney) {
            this.totalUsedGiftMoney = totalUsedGiftMoney;
        }
    }

    /** Discounts of one type (and rule). */
    public static class DiscountSummary {
        /**
         * discountType is boxed and can be null, while discountRuleUid is a primitive long that
         * reads 0 when unset.
         */
        private Integer discountType;
        private long discountRuleUid;
        /**
         * Reads 0 when unset; totalDiscountAmount reads null.
         */
        private int ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public Integer getDiscountType() {
            return discountType;
        }

        public void setDiscountType(Integer discountType) {
            this.discountType = discountType;
        }

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public void setDiscountRuleUid(long discountRuleUid) {
            this.discountRuleUid = discountRuleUid;
        }

        public int getTicketQuantity() {
            return ticketQuantity;
        }

        public void setTicketQuantity(int ticketQuantity) {
            this.ticketQuantity = ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }

        public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
            this.totalDiscountAmount = totalDiscountAmount;
        }
    }

    /** Gift packages sold by one pay method. */
    public static class PaymentStatistic {
        /**
         * A boxed code that may be null; sellTimesCount reads 0 and sellAmount null until set.
         */
        private Integer payMethodCode;
        private int sellTimesCount;
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public int getSellTimesCount() {
            return sellTimesCount;
        }

        public void setSellTimesCount(int sellTimesCount) {
            this.sellTimesCount = sellTimesCount;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

        public void setSellAmount(BigDecimal sellAmount) {
            this.sellAmount = sellAmount;
        }
    }
}
