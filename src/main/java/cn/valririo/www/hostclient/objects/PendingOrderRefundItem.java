/*
 * Carries one refunded product line of a pending order as a mutable bean. It holds the line and
 * product ids, the name and barcode, and the buy, sell and customer prices. It also holds the
 * quantity returned, a remark, the chosen attributes, the manual and promotion discounts, and the
 * details of the promotion combo group the line was sold in. Every field has a plain getter and
 * setter with no checks or derived values, so callers read back exactly what they set. BigDecimal,
 * String and List fields stay null until set, and long fields stay 0.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/**
 * A product line returned (refunded) from a pending order.
 */
public class PendingOrderRefundItem {
    /**
     * Separate from productUid; both are plain longs, so the compiler won't catch one passed in
     * place of the other.
     */
    private long uid;
    private long productUid;
    private String productName;
    private String barcode;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    /**
     * Held as a BigDecimal so quantities that aren't whole numbers stay exact; nothing here checks
     * its sign or size.
     */
    private BigDecimal refundQuantity;
    private String remark;
    /**
     * The setter keeps the caller's list itself and the getter hands that same list back, so later
     * changes to the list show through this object.
     */
    private List<SdkProductAttribute> productAttributes;
    /**
     * Two separate discounts with no total derived here; a caller wanting the line's whole
     * discount has to add both and allow for either being null.
     */
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    /**
     * The promotionComboGroup fields describe the combo group the line belongs to. They are set
     * one by one and nothing keeps them consistent with each other; for a line never given group
     * data, the uids read 0 and the rest read null.
     */
    private String promotionComboGroupBatchNo;
    private long promotionComboGroupUid;
    private BigDecimal promotionComboGroupQuantity;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupSystemPrice;
    private BigDecimal promotionComboGroupSellPrice;
    private long promotionComboGroupRuleUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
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

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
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
}
