/*
 * Names the product by text rather than by uid and keeps the deposited quantity as a BigDecimal.
 * Both fields are null until set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * One product kept in a goods deposit.
 */
public class SdkProductDepositItem {
    private String productName;
    /**
     * An exact decimal, so fractional quantities are kept as given.
     */
    private BigDecimal depositQuantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }
}
