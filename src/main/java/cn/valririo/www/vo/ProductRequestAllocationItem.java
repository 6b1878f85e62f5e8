/*
 * A serializable record of the quantity allocated to one request item, together with a product
 * unit uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The quantity allocated (sorted) to a request item.
 */
public class ProductRequestAllocationItem implements Serializable {
    /**
     * BigDecimal, so a fractional allocation is possible; it stays null until set.
     */
    private BigDecimal allocationQuantity;
    /**
     * A primitive long, so it reads 0 when never set rather than null.
     */
    private long allocationProductUnitUid;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

}
