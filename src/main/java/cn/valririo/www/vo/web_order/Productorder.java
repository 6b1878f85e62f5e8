/*
 * Carries a web order's header as a plain bean. The first four fields have getters and setters.
 * The fields declared after them have getters only, so within this code they can be filled only by
 * something that writes fields directly, such as a reflection-based deserializer; otherwise they
 * keep their defaults. ProductOrderAndItems extends this class to add the order's lines.
 */
package cn.valririo.www.vo.web_order;

/**
 * A web (online) order: its number, source platform, delivery type (1 delivery, 2 pickup, 3 reserved) and reservation time.
 */
public class Productorder {
    private String orderNo;
    private String orderSource;
    /**
     * Defaults to 0 when unset, which is none of the documented values.
     */
    private int deliveryType;
    /**
     * Kept as text and never parsed here.
     */
    private String reservationTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /** The order's id at the back end. */
    private Long id;
    /** When it was ordered. */
    private String datetime;
    /** When it is to be delivered. */
    private String deliveryTime;
    /** Its number among the day's orders of its platform. */
    private String daySeq;
    /** The platform (meituan, eleme, jddj, douyin, wechat...). */
    private String platType;
    /** The platform's channel, e.g. 闪购. */
    private String subOrderSource;
    /** 2 is self pickup. */
    private int businessType;
    /** The source's short code on kitchen displays. */
    private String allOrderSource;
    /** The customer's remark. */
    private String comment;
    /** The customer's message for the labels (寄语). */
    private String sendWord;

    /**
     * Returns the boxed field as it is, so the result is null until the field is filled. This
     * differs from Item.getId, which boxes a primitive and reads 0.
     */
    public Long getId() {
        return id;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getPlatType() {
        return platType;
    }

    public String getSubOrderSource() {
        return subOrderSource;
    }

    /**
     * Reads 0 when the field was never filled, a value that is not 2.
     */
    public int getBusinessType() {
        return businessType;
    }

    public String getAllOrderSource() {
        return allOrderSource;
    }

    public String getComment() {
        return comment;
    }

    public String getSendWord() {
        return sendWord;
    }
}
