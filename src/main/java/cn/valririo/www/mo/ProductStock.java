/*
 * Holds a product uid and its stock for passing around. Both fields are object types, so either
 * can be null until its setter is called.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product's stock as the back end holds it.
 */
public class ProductStock {
    private Long productUid;
    private BigDecimal stock;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
