/*
 * Reports, per product, the stock and buy price after an unpack. Stock and buyPrice are null until
 * set, while productUid defaults to 0.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product's stock and buy price after an unpack, as the back end reports it.
 */
public class SdkCaseProductResponse {
    /**
     * A primitive, so a response that was never filled in names product 0.
     */
    private long productUid;
    private BigDecimal stock;
    private BigDecimal buyPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
