/*
 * Holds everything needed to rebuild a held order later: its lines, customer, tables, guiders,
 * expected promotions and matching rule, fees, discount and pending-order details, all as
 * serializable mutable fields. Callers fill it either through the six-argument constructor or
 * through the no-argument one followed by setters. Fields that no one sets keep their defaults.
 * Lists are stored exactly as they are passed in, not copied, so a change a caller makes to a list
 * it handed over shows up in the receipt.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import promotion.ExpectedPromotion;

/**
 * A held (hung) receipt: its products, customer and tables, kept in hangOrder until it is taken up again.
 */
public class HangReceipt implements Serializable {
    private long uid;
    /**
     * Kept as text. Product's hang-time methods parse a datetime string like this one with
     * QuantityFormat.parseDatetime and count zero minutes when the parse gives null.
     */
    private String datetime;
    private String markNO;
    private List<Product> products;
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private int cnt;
    /**
     * Starts at zero rather than null, as taxFee and serviceFee do, so a receipt from either
     * constructor has a number in each of these until a setter replaces it.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private long sameId;
    /**
     * Table uids as one string, kept beside sdkRestaurantTables. The two are set separately and
     * nothing here keeps them in step.
     */
    private String tableUids;
    private int flag;
    private String servingTime;
    /**
     * A long, so it stays 0 until a cashier is set.
     */
    private long cashierUid;
    private String remark;
    private String CID;
    private String edition;
    /**
     * Null until it is set, not an empty list; the same holds for products, tables and
     * saleGuiderList when the no-argument constructor is used.
     */
    private List<ExpectedPromotion> expectPromotions;
    private SdkGuider sdkGuider;
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private String webOrderNo;
    private String showName;
    private long appointmentUid;
    private String paymentInfo;
    private int payFlag;
    private CustomerPromotionInfo customerPromotionInfo;
    /**
     * Starts at NumberUtil.DEFAULT_DISCOUNT rather than zero, so a receipt that is never given a
     * discount carries that default.
     */
    private BigDecimal discount = NumberUtil.DEFAULT_DISCOUNT;
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * These uids are 0 until they are set.
     */
    private long originalOrderUid;
    private long selfServiceOrderId;
    private ExpectedMatchingRule expectedRule;
    private int type;
    /**
     * A single number and a list of numbers are stored side by side; nothing here ties one to the
     * other.
     */
    private String selfOrderNo;
    private List<String> selfOrderNos;

    /**
     * Leaves every field at its default: numbers 0, strings and lists null, amount, taxFee and
     * serviceFee zero, and discount at the default discount.
     */
    public HangReceipt() {
    }

    /**
     * Sets only the six fields that identify the receipt and what is on it, and stores the two
     * lists by reference. Every other field keeps its default until a setter runs.
     */
    public HangReceipt(long uid, String datetime, String markNO, List<Product> products, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through it changes this receipt.
     */
    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        // Accepts null, which replaces the zero default.
        this.amount = amount;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getTableUids() {
        return tableUids;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public List<ExpectedPromotion> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<ExpectedPromotion> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
    }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public List<String> getSelfOrderNos() {
        return selfOrderNos;
    }

    public void setSelfOrderNos(List<String> selfOrderNos) {
        this.selfOrderNos = selfOrderNos;
    }

    /** A receipt made from a pending order: its state, order number, operation name and why dishes were removed. */
    private int status;
    private String pendingOrderNo;
    private String orderOperationName;
    private String dishDelReason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }
}
