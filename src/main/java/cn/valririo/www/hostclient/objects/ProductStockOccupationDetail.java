/*
 * Records one hold on a product's stock that is tied to an order: who made it, which product and
 * batch, the kind of operation and order, the order number, how much stock changes, when it was
 * made and its state. It is a Serializable bean with two constructors: a no-argument one for
 * filling by setters, and one that sets every field at once. Neither constructor nor any setter
 * checks its input. The operation type, order type and state are bare int codes whose meanings are
 * not defined here.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stock a product holds for an order (occupied by an operation) until the state changes.
 */
public class ProductStockOccupationDetail implements Serializable {
    private long uid;
    private int userId;
    private long productUid;
    private String batchNO;
    private int operationType;
    private int orderType;
    private String orderSn;
    /**
     * A BigDecimal so fractional amounts stay exact; its sign is not checked here.
     */
    private BigDecimal stockChangeNum;
    /**
     * Kept as text; it is never parsed or checked here.
     */
    private String createDatetime;
    private int state;

    public ProductStockOccupationDetail() {
    }

    /**
     * Arguments go in field order. userId, operationType, orderType and state are all ints, and
     * uid and productUid are both longs, so swapping two of them still compiles.
     */
    public ProductStockOccupationDetail(long uid, int userId, long productUid, String batchNO, int operationType, int orderType, String orderSn, BigDecimal stockChangeNum, String createDatetime, int state) {
        this.uid = uid;
        this.userId = userId;
        this.productUid = productUid;
        this.batchNO = batchNO;
        this.operationType = operationType;
        this.orderType = orderType;
        this.orderSn = orderSn;
        this.stockChangeNum = stockChangeNum;
        this.createDatetime = createDatetime;
        this.state = state;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public BigDecimal getStockChangeNum() {
        return stockChangeNum;
    }

    public void setStockChangeNum(BigDecimal stockChangeNum) {
        this.stockChangeNum = stockChangeNum;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
