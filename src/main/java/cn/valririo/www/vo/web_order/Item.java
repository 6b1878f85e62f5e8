/*
 * Carries one product line of a web order as a mutable bean of quantities, several prices,
 * discounts, package links and flags. Its methods only store and return fields: none computes or
 * checks a value, so amounts, discounts and totals are whatever the filler set. The class is
 * Serializable, with the attribute list as its only nested collection. ProductOrderAndItems and
 * SdkSocketOrder hold these lines in lists, so serializing either of them writes each Item along
 * with its attributes.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product line of a web (takeout) order.
 */
public class Item implements Serializable {
    /**
     * This is a primitive long, so an unset id reads 0 and never null, even though getId returns a
     * Long.
     */
    private long id;
    private long orderId;
    private long productUid;
    private String productName;
    private String productBarcode;
    /**
     * A BigDecimal, so it can hold fractions such as 0.35. It is null until set. Compare values
     * with compareTo rather than equals, because equals also weighs the scale: 1.0 and 1.00 are
     * not equal by equals.
     */
    private BigDecimal productQuantity;
    /**
     * Five price fields sit side by side: productPrice, eshopSellPrice, productBuyPrice,
     * productSellPrice and productEShopSellPrice. None is derived from another here, so each must
     * be set on its own, and each is null until then.
     */
    private BigDecimal productPrice;
    private BigDecimal eshopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productEShopSellPrice;
    /**
     * A primitive flag that is false until set. It is independent of customerDiscount and
     * customerPrice, so setting one of the three changes neither of the others.
     */
    private boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Like every long uid in this class, it reads 0 when unset.
     */
    private long promotionRuleUid;
    private boolean customerPoint;
    private String comment;
    /**
     * The count is an int and the price a BigDecimal, and nothing here multiplies them into a box
     * total.
     */
    private int boxNum;
    private BigDecimal boxPrice;
    private String unit;
    private BigDecimal manualDiscount;
    /**
     * The profit, the line amount, the discount and totalAmount are stored as set and never
     * recomputed. Nothing keeps them in line with quantity times price.
     */
    private BigDecimal productTotalProfit;
    private BigDecimal productTotalAmount;
    private BigDecimal productDiscount;
    /**
     * A single String rather than a list, and no format is parsed here.
     */
    private String discountTypes;
    /**
     * This is null until set, and the getter hands back the same list object.
     */
    private List<ItemAttribute> attributes;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    /**
     * An int rather than a boolean, so any number can be stored; nothing here limits it to 0 and
     * 1.
     */
    private int isNeedPackage;
    private String sceneMarketingRule;
    private int state;
    /**
     * The package-related values (packageComboGroupUid, packageCount, packageUid,
     * productPackageUid and packageNo) are independent fields, and no link between them is
     * checked.
     */
    private long packageComboGroupUid;
    private BigDecimal packageCount;
    private long packageUid;
    private String cartId;
    private long productPackageUid;
    /**
     * A separate BigDecimal from productQuantity, and nothing here keeps it at or below the
     * quantity.
     */
    private BigDecimal takeAwayNum;
    private BigDecimal totalAmount;

    /**
     * Returns the primitive field boxed, so the result is never null and an unset id comes back as
     * 0. Comparing two results with == compares the boxes. That only holds for equal values
     * between -128 and 127, which Long.valueOf caches; for 128, two boxes may differ.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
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

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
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

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    /**
     * Named with both get and Is, so a JavaBeans reader sees the property isCustomerDiscount. That
     * keeps it apart from customerDiscount, the property of the BigDecimal getter.
     */
    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
