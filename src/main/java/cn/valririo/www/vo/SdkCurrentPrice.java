/*
 * One staged price change for a product, found by both its uid and its barcode. It holds three
 * prices and a unit name, all set one by one through setters. The prices are BigDecimal and start
 * as null, so any comparison between the old and current price must allow for a missing value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A staged price adjustment of a product.
 */
public class SdkCurrentPrice implements Serializable {
    /**
     * The product's uid, stored next to the barcode; setting one does not update the other.
     */
    private long productUid;
    private String productBarcode;
    /**
     * Null until set, as are currentPrice and customerPrice.
     */
    private BigDecimal oldPrice;
    private BigDecimal currentPrice;
    private BigDecimal customerPrice;
    /**
     * The name of the unit these prices refer to; it is null until set.
     */
    private String unitName;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

}
