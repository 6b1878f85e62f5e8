/*
 * Records one product taken out on a dining car: its uid, barcode and name, the unit price, the
 * quantity with its unit uid and unit name, and a remark and image link for the take. All fields
 * are stored as set and start null. Nothing here multiplies price by quantity.
 */
package cn.valririo.www.mo.diningCar;

import java.math.BigDecimal;

/**
 * A product taken out on a dining car.
 */
public class DiningCarOutOrderItem {
    private Long productUid;
    private String productBarcode;
    private String productName;
    /**
     * Price and quantity are BigDecimal. A line value computed as price.multiply(quantity) has a
     * scale equal to the sum of both scales: 8.50 times 2.000 gives 17.00000. Compare such values
     * with compareTo, not equals.
     */
    private BigDecimal productUnitPrice;
    private BigDecimal takeQuantity;
    /**
     * Both a unit uid and a unit name are kept, and nothing here checks that the name belongs to
     * that uid.
     */
    private Long takeQuantityProductUnitUid;
    private String takeRemark;
    private String takeImageUrl;
    private String productUnitName;

    public DiningCarOutOrderItem() {
    }

    /**
     * Takes the nine fields in declaration order. Five arguments are strings (barcode, name,
     * remark, image link and unit name), so passing two of them in each other's place still
     * compiles.
     */
    public DiningCarOutOrderItem(Long productUid, String productBarcode, String productName, BigDecimal productUnitPrice, BigDecimal takeQuantity, Long takeQuantityProductUnitUid, String takeRemark, String takeImageUrl, String productUnitName) {
        this.productUid = productUid;
        this.productBarcode = productBarcode;
        this.productName = productName;
        this.productUnitPrice = productUnitPrice;
        this.takeQuantity = takeQuantity;
        this.takeQuantityProductUnitUid = takeQuantityProductUnitUid;
        this.takeRemark = takeRemark;
        this.takeImageUrl = takeImageUrl;
        this.productUnitName = productUnitName;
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

    public String getTakeRemark() {
        return takeRemark;
    }

    public void setTakeRemark(String takeRemark) {
        this.takeRemark = takeRemark;
    }

    public String getTakeImageUrl() {
        return takeImageUrl;
    }

    public void setTakeImageUrl(String takeImageUrl) {
        this.takeImageUrl = takeImageUrl;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }
}
