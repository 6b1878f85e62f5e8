/*
 * A plain holder for one product line of a pending order, read and written only through getters
 * and setters with no checks. Its pendingOrderUid links it to a PendingOrder header, and
 * orderBatch and additionalInfo hang further data off it. Primitives read 0 or false until set,
 * while BigDecimal, String, wrapper and list fields read null. clone gives a shallow copy, so a
 * copied line shares its lists and nested objects with the original.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/**
 * A product line of a pending order.
 */
public class PendingOrderItem implements Cloneable {
    /**
     * Like the other primitive long ids, reads 0 until set.
     */
    private long uid;
    /**
     * A separate id from uid; nothing here keeps the two related.
     */
    private long originalUid;
    /**
     * A wrapper, so it may be null, unlike the long ids.
     */
    private Integer userId;
    /**
     * Links the line to a PendingOrder by its uid; nothing here checks that the order exists.
     */
    private long pendingOrderUid;
    private long productUid;
    private String productName;
    private String barcode;
    private String scanBarcode;
    /**
     * False until set.
     */
    private boolean nullCodeProduct;
    /**
     * This and the other price and amount fields are BigDecimal, null until set; arithmetic on
     * them needs a null check.
     */
    private BigDecimal buyPrice;
    private BigDecimal systemPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    private BigDecimal promotionalPrice;
    private BigDecimal sellPriceWithoutTax;
    private BigDecimal taxFee;
    /**
     * Only stored; no code here computes it from price and quantity.
     */
    private BigDecimal subTotal;
    /**
     * Null until set, like the prices.
     */
    private BigDecimal quantity;
    /** The quantity before the order was changed. */
    private BigDecimal historyQuantity;
    private BigDecimal productAttributeSubtotal;
    private BigDecimal discountedProductAttributeSubtotal;
    /**
     * Stored as the caller's list; a clone shares it with the original.
     */
    private List<SdkProductAttribute> productAttributes;
    /** The guiders as JSON. */
    private String guiders;
    private String createdDateTime;
    private String updatedDateTime;
    /** The discount details as JSON. */
    private String discountDetails;
    private String remark;
    private String giveReason;
    /**
     * A Boolean with three states: null, true and false. Testing it directly in an if statement
     * unboxes it and throws when it is null.
     */
    private Boolean manualGift;
    /**
     * Null until set, so a switch over it throws while unset.
     */
    private DishesStatus dishesStatus;
    /**
     * These flags are primitives and read false until set.
     */
    private boolean waitWeigh;
    private boolean packed;
    private boolean packBox;
    private boolean hotpotBaseProduct;
    /**
     * A plain int, 0 until set; no code here gives its values meaning.
     */
    private int hotpotType;
    /**
     * Set apart from orderBatch below; nothing here keeps the uid and the object in step.
     */
    private long orderBatchUid;
    /**
     * A reference that a clone shares with the original.
     */
    private OrderBatch orderBatch;
    /**
     * The promotion combo group fields are set one by one; nothing here requires them to be filled
     * together.
     */
    private String promotionComboGroupBatchNo;
    /**
     * 0 until set, like the other long ids.
     */
    private long promotionComboGroupUid;
    private BigDecimal promotionComboGroupQuantity;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupSystemPrice;
    private BigDecimal promotionComboGroupSellPrice;
    private long promotionComboGroupRuleUid;
    /**
     * Null until set, so reading its flags needs a null check; a clone shares this object.
     */
    private PendingOrderItemAdditionalInfo additionalInfo;
    /** The standard package as JSON. */
    private String standardPackage;
    /**
     * Stored as the caller's list, shared by clones.
     */
    private List<PendingOrderItemCombinedTableInfo> combinedTableInfos;
    /**
     * 0 until set.
     */
    private long customerPassProductUid;
    private BigDecimal passProductUseTime;
    /**
     * Null until set, like the other BigDecimal fields.
     */
    private BigDecimal auxiliaryQuantity;
    /**
     * A Long wrapper, unlike the other uids, so it can be null rather than 0.
     */
    private Long auxiliaryProductUnitUid;

    /**
     * Object.clone copies each field as is, so the lists, orderBatch and additionalInfo stay
     * shared with the original; changing one of them through the copy changes the original too.
     * Strings and BigDecimal values cannot be changed, so sharing them passes nothing back.
     */
    @Override
    public PendingOrderItem clone() throws CloneNotSupportedException {
        return (PendingOrderItem) super.clone();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOriginalUid() {
        return originalUid;
    }

    public void setOriginalUid(long originalUid) {
        this.originalUid = originalUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScanBarcode() {
        return scanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    public boolean isNullCodeProduct() {
        return nullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        this.nullCodeProduct = nullCodeProduct;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getPromotionalPrice() {
        return promotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getHistoryQuantity() {
        return historyQuantity;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        this.historyQuantity = historyQuantity;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return productAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        this.productAttributeSubtotal = productAttributeSubtotal;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return discountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        this.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        // Returns the stored list itself, so edits through it change this line and any clone
        // sharing it.
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        // Keeps the caller's list, not a copy.
        this.productAttributes = productAttributes;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public Boolean getManualGift() {
        // May return null; unboxing the result without a check throws.
        return manualGift;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public boolean isWaitWeigh() {
        return waitWeigh;
    }

    public void setWaitWeigh(boolean waitWeigh) {
        this.waitWeigh = waitWeigh;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public boolean isPackBox() {
        return packBox;
    }

    public void setPackBox(boolean packBox) {
        this.packBox = packBox;
    }

    public boolean isHotpotBaseProduct() {
        return hotpotBaseProduct;
    }

    public void setHotpotBaseProduct(boolean hotpotBaseProduct) {
        this.hotpotBaseProduct = hotpotBaseProduct;
    }

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public List<PendingOrderItemCombinedTableInfo> getCombinedTableInfos() {
        // Returns the stored list itself, shared with clones.
        return combinedTableInfos;
    }

    public void setCombinedTableInfos(List<PendingOrderItemCombinedTableInfo> combinedTableInfos) {
        // Keeps the caller's list, not a copy.
        this.combinedTableInfos = combinedTableInfos;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getPassProductUseTime() {
        return passProductUseTime;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        this.passProductUseTime = passProductUseTime;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }
}
