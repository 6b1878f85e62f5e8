/*
 * Serializable record of one store coupon: its identity, an on/off flag, its code and the code's
 * state, two prices, and a validity window kept as strings. Nothing here links the fields to each
 * other, and every setter stores its argument as given. Any rule such as curPrice starting at
 * sellingPrice must therefore be kept by the code that fills the object. The primitive int fields
 * read 0 until set, so a fresh coupon already counts as not salable at the till.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A promotion coupon of the store.
 */
public class SdkPromotionCoupon implements Serializable {
    private long uid;
    private String name;
    private int enable;
    private String promotionCouponCode;
    /**
     * sellingPrice and curPrice are BigDecimal references that start as null, so callers must set
     * them or check for null before doing arithmetic.
     */
    private BigDecimal sellingPrice;
    /** 0: the coupon may not be sold at the till. */
    private int clientSalable;
    /** The code's state: 1 active (already sold). */
    private int promotionCouponCodeState;
    /**
     * Both dates are kept as the text received; nothing here parses them or checks that startDate
     * comes before endDate.
     */
    private String startDate;
    private String endDate;
    /** The price it is sold at now (starts at sellingPrice). */
    private BigDecimal curPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(int clientSalable) {
        this.clientSalable = clientSalable;
    }

    public int getPromotionCouponCodeState() {
        return promotionCouponCodeState;
    }

    public void setPromotionCouponCodeState(int promotionCouponCodeState) {
        this.promotionCouponCodeState = promotionCouponCodeState;
    }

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

    public BigDecimal getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(BigDecimal curPrice) {
        this.curPrice = curPrice;
    }
}
