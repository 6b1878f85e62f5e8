/*
 * Fixed at construction, with no getters or setters. The quantity is an exact decimal and may be
 * fractional.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * One case product to open by hand and how many of it.
 */
public class ToUnpackItems {
    private long caseProductUid;
    private BigDecimal quantity;

    public ToUnpackItems(long caseProductUid, BigDecimal quantity) {
        this.caseProductUid = caseProductUid;
        this.quantity = quantity;
    }
}
