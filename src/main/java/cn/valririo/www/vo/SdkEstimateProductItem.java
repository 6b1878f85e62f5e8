/*
 * Pairs one product uid with the stock to set for it.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * The stock to set for one product in an estimate.
 */
public class SdkEstimateProductItem {
    private Long productUid;
    /**
     * BigDecimal so fractional stock such as 2.5 is kept exactly; null until set, as is
     * productUid.
     */
    private BigDecimal takingStock;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }
}
