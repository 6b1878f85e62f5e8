/*
 * Holds the minimum charge for a time-billed product; SdkProduct.isTimeProduct counts a product as
 * time-billed whenever it carries one of these, even with atLeastAmount null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** How a time-billed product is charged: at least this amount. */
public class SdkProductTimeAttribute implements Serializable {
    private BigDecimal atLeastAmount;

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }
}
