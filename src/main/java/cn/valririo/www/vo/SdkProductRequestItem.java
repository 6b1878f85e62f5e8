/*
 * Carries one product line of a request: the product's uid, name, two attributes and prices, the
 * quantity asked with its unit, a separate sorting quantity with its own unit, and optional
 * allocation items. The eight-argument constructor fills the product and price fields in one step;
 * ids, units, sorting figures, userId, productUnitPrice and the allocation list are set afterwards
 * through setters. Every field is mutable and lists are held by reference.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product line of a replenishment/transfer request.
 */
public class SdkProductRequestItem implements Serializable {
    private long productUid;
    private BigDecimal quantity;
    private long supplierUid;
    private String productName;
    private String productAttr1;
    private String productAttr2;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    /**
     * requestUid, productRequestId and productRequestItemId are separate longs; all start at 0 and
     * nothing here keeps them in step.
     */
    private long requestUid;
    /**
     * Boxed so a line can have no unit at all (null), unlike sortingProductUnitUid, a long that
     * defaults to 0.
     */
    private Long productUnitUid;
    private String productUnitName;
    private long productRequestId;
    private long productRequestItemId;
    /**
     * The sorting quantity and its unit are stored apart from quantity and productUnitUid; no
     * conversion between the two happens here.
     */
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    private long userId;
    /**
     * Stored on its own beside productBuyPrice and productSellPrice; no method here derives one
     * from another.
     */
    private BigDecimal productUnitPrice;
    /**
     * Null until set; the getter returns the same list object it was given, so changes through
     * either reference are seen by both.
     */
    private List<ProductRequestAllocationItem> productRequestAllocationItemList;

    /**
     * Leaves every field at its default: long fields 0, object fields null.
     */
    public SdkProductRequestItem() {
    }

    /**
     * Sets only the product, quantity, supplier and price fields; requestUid, the unit fields, the
     * three ids, the sorting figures, userId, productUnitPrice and the allocation list keep their
     * defaults until set.
     */
    public SdkProductRequestItem(long productUid, BigDecimal quantity, long supplierUid, String productName, String productAttr1, String productAttr2, BigDecimal productBuyPrice, BigDecimal productSellPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.supplierUid = supplierUid;
        this.productName = productName;
        this.productAttr1 = productAttr1;
        this.productAttr2 = productAttr2;
        this.productBuyPrice = productBuyPrice;
        this.productSellPrice = productSellPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAttr1() {
        return productAttr1;
    }

    public void setProductAttr1(String productAttr1) {
        this.productAttr1 = productAttr1;
    }

    public String getProductAttr2() {
        return productAttr2;
    }

    public void setProductAttr2(String productAttr2) {
        this.productAttr2 = productAttr2;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public long getRequestUid() {
        return requestUid;
    }

    public void setRequestUid(long requestUid) {
        this.requestUid = requestUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public long getProductRequestId() {
        return productRequestId;
    }

    public void setProductRequestId(long productRequestId) {
        this.productRequestId = productRequestId;
    }

    public long getProductRequestItemId() {
        return productRequestItemId;
    }

    public void setProductRequestItemId(long productRequestItemId) {
        this.productRequestItemId = productRequestItemId;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public List<ProductRequestAllocationItem> getProductRequestAllocationItemList() {
        return productRequestAllocationItemList;
    }

    public void setProductRequestAllocationItemList(List<ProductRequestAllocationItem> productRequestAllocationItemList) {
        this.productRequestAllocationItemList = productRequestAllocationItemList;
    }

}
