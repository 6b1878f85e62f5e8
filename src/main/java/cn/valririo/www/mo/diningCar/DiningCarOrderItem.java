/*
 * Carries one row of a dining-car order. It holds the product with its barcode, name and unit
 * price, the quantity taken with its unit, and the quantities returned and sold with their units.
 * It also holds the return's time, image link and remark. Every field is nullable and set
 * independently, with no method linking taken, returned and sold, so a row read before its return
 * data is filled has null return fields. Because it is Serializable, DiningCarOrder can serialize
 * its list of these rows.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A row of a dining-car order: taken out, brought back, sold.
 */
public class DiningCarOrderItem implements Serializable {
    /**
     * Row id, separate from productUid. Nothing here stops the same product from appearing in
     * several rows with different ids.
     */
    private Long id;
    private Long productUid;
    private String productBarcode;
    private String productName;
    private BigDecimal productUnitPrice;
    /**
     * Each of the three quantities has its own unit uid, so taken, returned and sold figures can
     * be added or subtracted only once their unit uids agree. For example, 2 and 3 in different
     * units do not make 5 of either.
     */
    private BigDecimal takeQuantity;
    private Long takeQuantityProductUnitUid;
    private BigDecimal backQuantity;
    private BigDecimal sellQuantity;
    private Long sellQuantityProductUnitUid;
    private Long backQuantityProductUnitUid;
    /**
     * Return time is free text and is not parsed here, so ordering rows by it compares strings
     * rather than instants.
     */
    private String backDateTime;
    private String backImageUrl;
    private String backRemark;
    /**
     * There is a single unit name even though the row has three unit uids. This class does not fix
     * which of them the name describes.
     */
    private String productUnitName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public void setTakeQuantity(BigDecimal takeQuantity) {
        this.takeQuantity = takeQuantity;
    }

    public Long getTakeQuantityProductUnitUid() {
        return takeQuantityProductUnitUid;
    }

    public void setTakeQuantityProductUnitUid(Long takeQuantityProductUnitUid) {
        this.takeQuantityProductUnitUid = takeQuantityProductUnitUid;
    }

    public BigDecimal getBackQuantity() {
        return backQuantity;
    }

    public void setBackQuantity(BigDecimal backQuantity) {
        this.backQuantity = backQuantity;
    }

    public BigDecimal getSellQuantity() {
        return sellQuantity;
    }

    public void setSellQuantity(BigDecimal sellQuantity) {
        this.sellQuantity = sellQuantity;
    }

    public Long getSellQuantityProductUnitUid() {
        return sellQuantityProductUnitUid;
    }

    public void setSellQuantityProductUnitUid(Long sellQuantityProductUnitUid) {
        this.sellQuantityProductUnitUid = sellQuantityProductUnitUid;
    }

    public Long getBackQuantityProductUnitUid() {
        return backQuantityProductUnitUid;
    }

    public void setBackQuantityProductUnitUid(Long backQuantityProductUnitUid) {
        this.backQuantityProductUnitUid = backQuantityProductUnitUid;
    }

    public String getBackDateTime() {
        return backDateTime;
    }

    public void setBackDateTime(String backDateTime) {
        this.backDateTime = backDateTime;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getBackRemark() {
        return backRemark;
    }

    public void setBackRemark(String backRemark) {
        this.backRemark = backRemark;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }
}
