package cn.valririo.www.vo.web_order;

/**
 * A web (online) order: its number, source platform, delivery type (1 delivery, 2 pickup, 3 reserved) and reservation time.
 */
public class Productorder {
    private String orderNo;
    private String orderSource;
    private int deliveryType;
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
}
