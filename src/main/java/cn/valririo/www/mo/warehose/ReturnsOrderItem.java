/*
 * Plain mutable record of one order line, filled through setters and read through getters; the
 * class does no checking or arithmetic of its own. Quantity and the two prices are BigDecimal, so
 * exact decimal values survive, while stock and amount are held as text, and a caller doing sums
 * with them must parse them first. Every field starts null and stays so until its setter runs.
 */
package cn.valririo.www.mo.warehose;

import java.math.BigDecimal;

/**
 * One product of a warehouse or returns order.
 */
public class ReturnsOrderItem {
    private String productName;
    private String productBaseUnitName;
    /**
     * BigDecimal, so fractional quantities keep their exact digits; null when never set.
     */
    private BigDecimal quantity;
    private String productBarcode;
    private String productCategoryName;
    /**
     * Text rather than a number, unlike the prices: a caller comparing or adding stock must parse
     * it and cope with text that is not numeric.
     */
    private String productStock;
    private BigDecimal productSellPrice;
    private BigDecimal productUnitPrice;
    /**
     * Also text, and not worked out here from quantity and a price, so it agrees with them only if
     * the caller keeps them in step.
     */
    private String productAmount;
    private String productAttribute6;
    private String productBrandName;
    private String remark;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBaseUnitName() {
        return productBaseUnitName;
    }

    public void setProductBaseUnitName(String productBaseUnitName) {
        this.productBaseUnitName = productBaseUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductStock() {
        return productStock;
    }

    public void setProductStock(String productStock) {
        this.productStock = productStock;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductAttribute6() {
        return productAttribute6;
    }

    public void setProductAttribute6(String productAttribute6) {
        this.productAttribute6 = productAttribute6;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
