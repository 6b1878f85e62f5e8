/*
 * Holds one discard reason's uid, text and enable flag as plain mutable fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A reason a kitchen discard can be booked under.
 */
public class SdkDiscardReason implements Serializable {
    private long uid;
    private String detail;
    /**
     * An int flag that starts at 0; nothing here limits it to 0 or 1.
     */
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
