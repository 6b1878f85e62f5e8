/*
 * Holds just a request's uid, which stays 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A replenishment/transfer request.
 */
public class SdkProductRequest implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
