/*
 * Links one product, by productUid, to the points it costs, under its own uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product customers can take for points.
 */
public class SdkCustomerPointExchangeProduct implements Serializable {
    private long uid;
    private long productUid;
    /**
     * BigDecimal so fractional point costs stay exact; null until set, while both uids start at 0.
     */
    private BigDecimal point;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }
}
