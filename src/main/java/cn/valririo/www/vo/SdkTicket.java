/*
 * Plain ticket record holding a uid, an sn, the date and time as text, a web order number, the
 * cashier and customer objects, the total and gratuity amounts, the item lines and the tag uids.
 * SdkTicketAdd extends it, so any field or accessor added here also reaches that subclass. Unlike
 * several of its sibling records, this class is not Serializable.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A ticket (sale) as stored: number, time, cashier, customer, amount and the web order it came from.
 */
public class SdkTicket {
    private long uid;
    private String sn;
    private String datetime;
    private String webOrderNo;
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    /**
     * totalAmount and gratuity are separate nullable BigDecimals. Nothing here adds the gratuity
     * into the total, so a caller that needs both together must combine them itself, for example a
     * total of 100 plus a gratuity of 10 gives 110.
     */
    private BigDecimal totalAmount;

    /** The tip added after payment. */
    private BigDecimal gratuity;
    private List<SdkTicketItem> sdkTicketItems;
    private List<Long> userTicketTagUids;

    /**
     * The no-argument constructor leaves uid at 0 and every reference null. The other constructor
     * sets only uid and leaves every other field at its default.
     */
    public SdkTicket() {
    }

    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public List<SdkTicketItem> getSdkTicketItems() {
        return sdkTicketItems;
    }

    public void setSdkTicketItems(List<SdkTicketItem> sdkTicketItems) {
        this.sdkTicketItems = sdkTicketItems;
    }

    public List<Long> getUserTicketTagUids() {
        return userTicketTagUids;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }
}
