/*
 * Holds one dining-car order as listed: its uid, number, creation time as text, the settlement
 * amounts and its rows. It implements Serializable, and each field type it uses is serializable,
 * including DiningCarOrderItem, provided the list implementation is as well. Amounts are stored as
 * given with no arithmetic between them. All fields start null, so each amount getter returns null
 * until its setter runs.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A dining-car order as the back end lists it: what went out, and after settlement what came back and was paid.
 */
public class DiningCarOrder implements Serializable {
    private Long uid;
    private String orderNo;
    private String createDateTime;
    /**
     * Compare these amounts with compareTo, because BigDecimal.equals treats 5.0 and 5.00 as
     * different.
     */
    private BigDecimal totalReceipts;
    private BigDecimal totalReceivable;
    private BigDecimal cashTotalAmount;
    private BigDecimal onlinePaymentTotalAmount;
    private BigDecimal gap;
    /**
     * The getter returns the stored list itself, so adding or removing rows through it changes
     * this order. The field is null rather than empty until set.
     */
    private List<DiningCarOrderItem> items;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public BigDecimal getTotalReceipts() {
        return totalReceipts;
    }

    public void setTotalReceipts(BigDecimal totalReceipts) {
        this.totalReceipts = totalReceipts;
    }

    public BigDecimal getTotalReceivable() {
        return totalReceivable;
    }

    public void setTotalReceivable(BigDecimal totalReceivable) {
        this.totalReceivable = totalReceivable;
    }

    public BigDecimal getCashTotalAmount() {
        return cashTotalAmount;
    }

    public void setCashTotalAmount(BigDecimal cashTotalAmount) {
        this.cashTotalAmount = cashTotalAmount;
    }

    public BigDecimal getOnlinePaymentTotalAmount() {
        return onlinePaymentTotalAmount;
    }

    public void setOnlinePaymentTotalAmount(BigDecimal onlinePaymentTotalAmount) {
        this.onlinePaymentTotalAmount = onlinePaymentTotalAmount;
    }

    public BigDecimal getGap() {
        return gap;
    }

    public void setGap(BigDecimal gap) {
        this.gap = gap;
    }

    public List<DiningCarOrderItem> getItems() {
        return items;
    }

    public void setItems(List<DiningCarOrderItem> items) {
        this.items = items;
    }
}
