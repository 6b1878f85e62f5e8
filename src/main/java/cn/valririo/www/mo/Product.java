/*
 * Holds one sale line: the product and quantity it was built from, an amount that starts at sell
 * price times quantity, and many fields that are filled when the line is hung in a pending order,
 * put on a ticket, discounted or packed. The constructor and getOriginalAmount compute the same
 * product of price and quantity, and getSpecialPrice compares the stored amount against that
 * figure to tell whether the line sells below its list price. Time-billed lines measure elapsed
 * time with hangItemMinutes, which both hang-time getters rely on. deepCopy carries only a few
 * fields.
 */
package cn.valririo.www.mo;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

/**
 * A product in a list being sold or weighed: the product, its quantity and unit.
 */
public class Product implements Serializable {
    /**
     * May be null; the constructor, isSameProduct, getOriginalAmount and getPrintCnt each handle
     * that case.
     */
    private SdkProduct sdkProduct;
    /**
     * May be null, and each method that multiplies or divides by it checks for that first.
     */
    private BigDecimal qty;
    /**
     * A Long, so null stands for no unit; isSameProduct treats two null units as the same unit.
     */
    private Long productUnitUid;
    private String productUnitName;
    private String imgUrl;
    /**
     * Null when the constructor had no product, sell price or quantity to work from.
     */
    private BigDecimal amount;
    private boolean isNoCode;
    private String remarks;
    /**
     * getFlag returns this as a boxed Integer, so the result is never null.
     */
    private int flag;
    /** The product this one is a gift with; 0 when it is not a gift. */
    private long giftParentProductUid;
    /**
     * Starts as an empty list, unlike tags and the other lists, so it can be added to without a
     * null check. setDiscountTypes can still replace it with null.
     */
    private List<DiscountType> discountTypes = new ArrayList<>();
    /** Tags (taste, add-ons) picked for the line. */
    private List<SdkProductAttribute> tags;

    /** The amount starts as sell price times quantity. */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        // Any missing input leaves amount null rather than zero; for example, a product with no
        // sell price.
        if (sdkProduct != null && sdkProduct.getSellPrice() != null && qty != null) {
            amount = sdkProduct.getSellPrice().multiply(qty);
        }
    }

    /** The same product in the same unit. */
    public boolean isSameProduct(Product other) {
        // A line with no product never matches anything, not even itself.
        if (other == null || other.sdkProduct == null || sdkProduct == null) {
            return false;
        }
        // Two null units count as equal, and a null unit never equals a uid. equals is used
        // because both values are boxed Longs, where == would compare references.
        boolean sameUnit = productUnitUid == null ? other.productUnitUid == null : productUnitUid.equals(other.productUnitUid);
        // Identity is the product uid and the unit only. Price, remarks, tags and gift state are
        // not compared, so a gift line and a paid line of the same product and unit match.
        return sdkProduct.getUid() == other.sdkProduct.getUid() && sameUnit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * A value below getOriginalAmount is what makes getSpecialPrice return a price.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(boolean isNoCode) {
        this.isNoCode = isNoCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Leaves amount as it is. A caller that changes the quantity must also set amount, or
     * getSpecialPrice will divide the old amount by the new quantity.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** The quantity before the order was changed, or null. */
    private BigDecimal oldQty;

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    /** A copy of the line (same product, own quantity and remarks) that a print job may reorder. */
    public Product deepCopy() {
        // Built through the constructor, which works out amount from the current sell price. The
        // next line then overwrites it with this line's amount, so a price set by hand survives
        // the copy.
        Product copy = new Product(sdkProduct, qty);
        copy.amount = amount;
        copy.remarks = remarks;
        copy.flag = flag;
        copy.oldQty = oldQty;
        copy.productUnitUid = productUnitUid;
        copy.productUnitName = productUnitName;
        // Every field not set above keeps its default in the copy: discountTypes is a fresh empty
        // list, and tags, the gift parent and the hang, ticket, guider and discount fields are
        // cleared. The SdkProduct is shared, not copied.
        return copy;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    /** Minutes a time-billed line has run since the receipt was hung (its datetime). */
    private long hangItemMinutes(String datetime) {
        // When parseDatetime returns null, the elapsed time is zero.
        Date start = QuantityFormat.parseDatetime(datetime);
        // Integer division drops the partial minute, so 119 999 ms counts as 1 minute.
        long minutes = start == null ? 0 : (System.currentTimeMillis() - start.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        // Clamped at 0, so a datetime in the future, or a clock that was set back, never gives a
        // negative time.
        return Math.max(minutes, 0);
    }

    /** The time a time-billed line has run, in hours to the hundredth. */
    public BigDecimal getHangItemTimeQty(String datetime) {
        // Example: 65 minutes is 65/60 = 1.0833…, rounded half up to 1.08 hours; 1 minute gives
        // 0.02.
        return BigDecimal.valueOf(hangItemMinutes(datetime)).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
    }

    /** The time a time-billed line has run, as hours:minutes, e.g. "1:05". */
    public String getHangItemPassTime(String datetime) {
        long minutes = hangItemMinutes(datetime);
        // Locale.ROOT keeps the digits ASCII whatever the device locale; 600 minutes gives 10:00.
        return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** The amount at the sell price: sell price times quantity, before any discount. */
    public BigDecimal getOriginalAmount() {
        // Returns zero rather than null when something is missing, so getSpecialPrice always has a
        // figure to compare against.
        if (sdkProduct == null || sdkProduct.getSellPrice() == null || qty == null) {
            return BigDecimal.ZERO;
        }
        return sdkProduct.getSellPrice().multiply(qty);
    }

    /**
     * The unit price the line sells at when it is below the sell price (a special price or a
     * discount), or null; rounded to the cent when asked.
     */
    public BigDecimal getSpecialPrice(boolean rounded) {
        // Gives null when there is no amount or no quantity, when the quantity is zero (which
        // would divide by zero), or when the amount is at or above sell price times quantity.
        // Example: sell price 10, qty 3 and amount 24 give 8 per unit.
        if (amount == null || qty == null || qty.signum() == 0 || amount.compareTo(getOriginalAmount()) >= 0) {
            return null;
        }
        // When rounded, the result has two places, half up, so 10 over 3 gives 3.33. Otherwise
        // DECIMAL64 keeps 16 significant digits, so a quotient that never terminates is cut off
        // instead of throwing.
        return rounded ? amount.divide(qty, 2, RoundingMode.HALF_UP) : amount.divide(qty, MathContext.DECIMAL64);
    }

    /** Labels to print: one per unit of a counted product, one for a weighed one. */
    public int getPrintCnt() {
        // && binds tighter than ||, so this reads as (weighed product) or (no quantity); a null
        // quantity also prints one label.
        if (sdkProduct != null && sdkProduct.isWeighting() || qty == null) {
            return 1;
        }
        // intValue truncates, so 2.7 units print 2 labels. Anything below 1, including 0 or a
        // negative quantity, prints 1.
        return Math.max(1, qty.intValue());
    }

    // A line hung in (or resumed from) a pending order.
    private long uid;
    private long originalUid;
    /** The pending order item this line is, 0 before it is hung. */
    private long hangItemUid;
    private long hangReceiptUid;
    /** The round of ordering it was hung in, 0 before. */
    private long orderBatchUid;
    /**
     * A boxed Long, so it is null until it is set, unlike the long uids around it, which start at
     * 0.
     */
    private Long cashierUid;
    /**
     * These prices, discounts and the tax are only stored. Nothing in this class works them out
     * from amount or qty or keeps them in step with those fields.
     */
    private BigDecimal subTotal;
    private BigDecimal discountedSellPrice;
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    private BigDecimal tickeItemDiscount;
    private BigDecimal taxFee;
    private List<SdkGuider> sdkGuiders;
    private List<SdkDiscountDetail> discountDetails;
    private String giftReason;
    private boolean manualGift;
    /** How many to serve later, as typed. */
    private String serveLaterQuantity;
    private boolean waitWeigh;
    private boolean packed;
    private boolean packBox;
    private int hotpotType;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private long groupUid;
    private long groupBatchUId;
    /** The pending order item's additional info as JSON. */
    private String pendingOrderItemAdditionalInfo;
    private PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    /**
     * A second quantity in its own unit, auxiliaryProductUnitUid. isSameProduct looks at neither
     * of them.
     */
    private BigDecimal auxiliaryQuantity;
    private Long auxiliaryProductUnitUid;
    private int disableMergeAndSplit;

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

    public long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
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

    public BigDecimal getTickeItemDiscount() {
        return tickeItemDiscount;
    }

    public void setTickeItemDiscount(BigDecimal tickeItemDiscount) {
        this.tickeItemDiscount = tickeItemDiscount;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public boolean getManualGift() {
        return manualGift;
    }

    public void setManualGift(boolean manualGift) {
        this.manualGift = manualGift;
    }

    public String getServeLaterQuantity() {
        return serveLaterQuantity;
    }

    public void setServeLaterQuantity(String serveLaterQuantity) {
        this.serveLaterQuantity = serveLaterQuantity;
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

    public int getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(int hotpotType) {
        this.hotpotType = hotpotType;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public PropertyMergeData<PendingOrderItemCombinedTableInfo> getPendingOrderItemCombinedTableInfo() {
        return pendingOrderItemCombinedTableInfo;
    }

    public void setPendingOrderItemCombinedTableInfo(PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo) {
        this.pendingOrderItemCombinedTableInfo = pendingOrderItemCombinedTableInfo;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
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

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    private boolean hotpotBase;

    public boolean isHotpotBase() {
        return hotpotBase;
    }

    public void setIsHotpotBase(boolean hotpotBase) {
        this.hotpotBase = hotpotBase;
    }

    /** The uid of the ticket item this line became, 0 before it is on a ticket. */
    private long ticketItemUid;

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }
}
