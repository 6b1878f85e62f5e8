/*
 * Carries an order taken by phone or socket as a mutable bean. It holds the customer's details,
 * its Item lines, and its amounts and quantity as text. It can be built empty and then filled
 * through setters, or built in one step by the long constructor, which covers every field except
 * deliveryType, reservationTime and platType. Because Item is Serializable, serializing an order
 * also writes its lines and their attributes.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * An order taken by phone/socket, with its customer and totals (amounts as text).
 */
public class SdkSocketOrder implements Serializable {
    /**
     * A primitive long, so it reads 0 when the no-argument constructor is used.
     */
    private long socketPhoneUid;
    private String orderDate;
    private String customerNumber;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    /**
     * Stored by reference, both in the constructor and in setItems, so later changes to the
     * caller's list show up here. The list is null until set.
     */
    private List<Item> items;
    /**
     * The discount, totals and quantity are strings, and nothing here checks that they hold
     * numbers. Arithmetic needs them parsed first, and new BigDecimal throws NumberFormatException
     * on text such as "" or "12,50".
     */
    private String discount;
    private String totalAmount;
    private String totalProfit;
    private String totalQuantity;
    private String orderNo;
    private String paymentMethod;
    private String comment;
    /**
     * Set only through its setter; neither constructor fills it, so it stays 0 unless set.
     */
    private int deliveryType;
    private String reservationTime;
    /**
     * An int, while Productorder's platType is a String, so the two cannot be assigned to each
     * other directly.
     */
    private int platType;

    /**
     * Leaves every field at its default, 0 or null, so each value must come through a setter.
     */
    public SdkSocketOrder() {
    }

    /**
     * Takes fourteen values in field order, from socketPhoneUid to comment. Passing two strings in
     * the wrong order compiles, because most parameters share the String type.
     */
    public SdkSocketOrder(long socketPhoneUid, String orderDate, String customerNumber, String customerName, String customerTel, String customerAddress, List<Item> items, String discount, String totalAmount, String totalProfit, String totalQuantity, String orderNo, String paymentMethod, String comment) {
        this.socketPhoneUid = socketPhoneUid;
        this.orderDate = orderDate;
        this.customerNumber = customerNumber;
        this.customerName = customerName;
        this.customerTel = customerTel;
        this.customerAddress = customerAddress;
        this.items = items;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.totalQuantity = totalQuantity;
        this.orderNo = orderNo;
        this.paymentMethod = paymentMethod;
        this.comment = comment;
    }

    public long getSocketPhoneUid() {
        return socketPhoneUid;
    }

    public void setSocketPhoneUid(long socketPhoneUid) {
        this.socketPhoneUid = socketPhoneUid;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

}
