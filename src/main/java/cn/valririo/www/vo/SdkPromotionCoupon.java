package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A promotion coupon of the store.
 */
public class SdkPromotionCoupon implements Serializable {
    private long uid;
    private String name;
    private int enable;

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
}
