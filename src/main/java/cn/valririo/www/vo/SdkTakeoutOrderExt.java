/*
 * Serializable record pairing an order number with a local int state, the waimaiOrderState text,
 * an isDirty flag and a nested SdkWaimaiTimes.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The local extension of a takeout order: its state, dirty flag and delivery times.
 */
public class SdkTakeoutOrderExt implements Serializable {
    private int state;
    private String orderNo;
    /**
     * isDirty is an int, not a boolean. It reads 0 until set, and nothing here limits it to 0 and
     * 1.
     */
    private int isDirty;
    private String waimaiOrderState;
    /**
     * Held by reference and null until set. SdkWaimaiTimes is also Serializable, so the whole
     * object can be serialized together.
     */
    private SdkWaimaiTimes waimaiTimes;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }

    public String getWaimaiOrderState() {
        return waimaiOrderState;
    }

    public void setWaimaiOrderState(String waimaiOrderState) {
        this.waimaiOrderState = waimaiOrderState;
    }

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

    public void setWaimaiTimes(SdkWaimaiTimes waimaiTimes) {
        this.waimaiTimes = waimaiTimes;
    }

}
