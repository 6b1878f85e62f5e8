/*
 * Records one returned row of a dining-car order: the product, the quantities taken, returned and
 * sold, the units of the sold and returned quantities, the unit price and name, and the return's
 * remark, image link and time. Every field is a nullable wrapper or string stored as set. No
 * method computes the sold quantity from the taken and returned ones, so the three must be filled
 * consistently by the caller. The return time is kept as text, in whatever format the sender used.
 */
package cn.valririo.www.mo.diningCar;

import java.math.BigDecimal;

/**
 * What came back of one row of an order, and so what was sold.
 */
public class DiningCarInOrderItem {
    /**
     * Row id, distinct from productUid. Nothing here ties the two together.
     */
    private Long id;
    private Long productUid;
    /**
     * The sold and returned quantities each carry their own unit uid. The same number in two
     * different units stands for different amounts, so check that the unit uids match before
     * adding or comparing the two quantities.
     */
    private BigDecimal sellQuantity;
    private Long sellQuantityProductUnitUid;
    private BigDecimal backQuantity;
    private String productName;
    private Long backQuantityProductUnitUid;
    private String backRemark;
    private String backImageUrl;
    /**
     * Return time is plain text rather than a date type. It is neither parsed nor checked here, so
     * an empty or malformed string is kept as it is.
     */
    private String backDateTime;
    private String productUnitName;
    /**
     * Unlike the sold and returned quantities, the taken quantity has no unit uid in this class.
     * Only the single unit name describes a unit.
     */
    private BigDecimal takeQuantity;
    /**
     * Unit price is a BigDecimal, and multiplying it by a quantity adds the two scales: 12.50
     * times 3.0 gives 37.500. Compare such results with compareTo, or round them, when matching
     * totals.
     */
    private BigDecimal productUnitPrice;

    public DiningCarInOrderItem() {
    }

    /**
     * Takes all thirteen fields in declaration order. Several arguments share a type (four
     * BigDecimal values, four Long uids, five strings), so an argument passed in the wrong slot
     * still compiles.
     */
    public DiningCarInOrderItem(Long id, Long productUid, BigDecimal sellQuantity, Long sellQuantityProductUnitUid, BigDecimal backQuantity, String productName, Long backQuantityProductUnitUid, String backRemark, String backImageUrl, String backDateTime, String productUnitName, BigDecimal takeQuantity, BigDecimal productUnitPrice) {
        this.id = id;
        this.productUid = productUid;
        this.sellQuantity = sellQuantity;
        this.sellQuantityProductUnitUid = sellQuantityProductUnitUid;
        this.backQuantity = backQuantity;
        this.productName = productName;
        this.backQuantityProductUnitUid = backQuantityProductUnitUid;
        this.backRemark = backRemark;
        this.backImageUrl = backImageUrl;
        this.backDateTime = backDateTime;
        this.productUnitName = productUnitName;
        this.takeQuantity = takeQuantity;
        this.productUnitPrice = productUnitPrice;
    }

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

    public BigDecimal getBackQuantity() {
        return backQuantity;
    }

    public void setBackQuantity(BigDecimal backQuantity) {
        this.backQuantity = backQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getBackQuantityProductUnitUid() {
        return backQuantityProductUnitUid;
    }

    public void setBackQuantityProductUnitUid(Long backQuantityProductUnitUid) {
        this.backQuantityProductUnitUid = backQuantityProductUnitUid;
    }

    public String getBackRemark() {
        return backRemark;
    }

    public void setBackRemark(String backRemark) {
        this.backRemark = backRemark;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getBackDateTime() {
        return backDateTime;
    }

    public void setBackDateTime(String backDateTime) {
        this.backDateTime = backDateTime;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public void setTakeQuantity(BigDecimal takeQuantity) {
        this.takeQuantity = takeQuantity;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }
}
