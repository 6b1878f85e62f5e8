/*
 * Bundles a stored ticket with everything needed to sell or print it. The seven-argument
 * constructor sets the ticket and its core amounts and counts. Tables, guider, payments, coupons,
 * amount taken, invoice amount, order numbers and held-order data are added afterwards through
 * setters and stay null, or 0, until then. Nothing here derives one amount from another, so
 * totals, discount, tax and service fee must be kept consistent by the code that sets them.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

import app.db.TicketPrintInfo;

import cn.valririo.www.vo.PrepareCoupon;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * A ticket being sold or printed: the stored ticket and what goes with it (tables, guider, payments, coupons, amounts taken and invoiced, kitchen numbers).
 */
public class Ticket {
    private SdkTicket sdkTicket;
    /**
     * The amounts are BigDecimal for exact money arithmetic. None has a default, so each is null
     * until the constructor or a setter gives it a value.
     */
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal taxAmount;
    private BigDecimal serviceFee;
    private int customerNum;
    /**
     * An int code whose meanings are not defined here. It is 0 when the ticket is built with the
     * no-argument constructor.
     */
    private int ticketType;
    /**
     * One ticket can span several tables. The list is stored as passed, not copied, so later
     * changes the caller makes to it show through here.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkGuider sdkGuider;
    private List<SdkTicketPayment> sdkTicketPayments;
    /**
     * Two separate lists of the same PrepareCoupon type, kept apart only by their names. The
     * compiler cannot catch a coupon put into the wrong list.
     */
    private List<PrepareCoupon> usePrepareCoupons;
    private List<PrepareCoupon> usePrepareCouponV2s;
    /**
     * Stored apart from totalAmount. Any difference between the two is left for callers to work
     * out.
     */
    private BigDecimal takeMoney;
    /**
     * Independent of totalAmount; nothing here requires the two to match.
     */
    private BigDecimal invoiceAmount;
    /**
     * Order numbers as text. pendingOrderNo and markNO are separate, and neither is checked for
     * format.
     */
    private String pendingOrderNo;
    private String markNO;
    /**
     * Free-text note for the ticket, null until set.
     */
    private String remark;
    /** For a ticket held on this device: its group of combined tables, the held orders (table statuses) settled in it, comma-joined, and what a tax service returned for it. */
    private long ticketGroupUid;
    /**
     * One comma-joined string rather than a list, so readers split it themselves.
     */
    private String hangOrderTempUids;
    private TicketPrintInfo ticketExtPrintInfo;

    /**
     * Leaves every field at its default: null for objects, and 0 for customerNum, ticketType and
     * ticketGroupUid.
     */
    public Ticket() {
    }

    /**
     * Argument order matters. Total, discount, tax and service fee are four BigDecimals in a row,
     * so swapping two of them still compiles without complaint.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal taxAmount, BigDecimal serviceFee, int customerNum, int ticketType) {
        this.sdkTicket = sdkTicket;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.taxAmount = taxAmount;
        this.serviceFee = serviceFee;
        this.customerNum = customerNum;
        this.ticketType = ticketType;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public List<PrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public void setUsePrepareCoupons(List<PrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    public List<PrepareCoupon> getUsePrepareCouponV2s() {
        return usePrepareCouponV2s;
    }

    public void setUsePrepareCouponV2s(List<PrepareCoupon> usePrepareCouponV2s) {
        this.usePrepareCouponV2s = usePrepareCouponV2s;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public String getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(String hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public TicketPrintInfo getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public void setTicketExtPrintInfo(TicketPrintInfo ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    /** The customer's message to print on the order's labels (寄语). */
    private String sendWord;

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }
}
