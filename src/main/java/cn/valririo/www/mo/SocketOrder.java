/*
 * Wraps a socket order with the sn it was saved under and an int state. It is serializable and has
 * a no-argument constructor, so it can be rebuilt field by field through setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.web_order.SdkSocketOrder;
import java.io.Serializable;

/**
 * A socket order with the sn it was saved under and its state.
 */
public class SocketOrder implements Serializable {
    /**
     * When this field is not null, its object must be serializable for the wrapper to serialize.
     */
    private SdkSocketOrder order;
    private String savedSn;
    /**
     * Defaults to 0 when the object is created through the no-argument constructor.
     */
    private int state;

    public SocketOrder() {
    }

    public SocketOrder(SdkSocketOrder order, String savedSn, int state) {
        this.order = order;
        this.savedSn = savedSn;
        this.state = state;
    }

    public SdkSocketOrder getOrder() {
        return order;
    }

    public void setOrder(SdkSocketOrder order) {
        this.order = order;
    }

    public String getSavedSn() {
        return savedSn;
    }

    public void setSavedSn(String savedSn) {
        this.savedSn = savedSn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
