/*
 * Describes one tag chosen on a sold line, carrying both the price change as text and the numbers
 * used when discounting it. originalAttributeValue keeps the pre-discount text beside
 * attributeValue, the flags enjoyDiscount and fixedPrice govern how the change is applied, and
 * deepCopy gives a caller an independent instance to rework.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A tag picked for a sold product (taste, add-on): its name, price change and how many. */
public class SdkProductAttribute implements Serializable {
    private String attributeName;
    /** The price change as text, e.g. "2" or "-1.5". */
    private String attributeValue;
    /**
     * A whole-number count of picks; quantity below is a separate BigDecimal and is not derived
     * from it here.
     */
    private int selectedQty;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    /** The price change before any discount, as text. */
    private String originalAttributeValue;
    /** 1 when the product's discount applies to the price change too. */
    private Integer enjoyDiscount;
    /** Not null and not 0: the price change counts once, whatever the quantities. */
    private Integer fixedPrice;
    /**
     * Null until set; nothing in this class fills it from selectedQty.
     */
    private BigDecimal quantity;
    private BigDecimal discountPrice;
    private BigDecimal discountMoney;

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    /**
     * Null or any value other than 1 reads as false, so an unset flag means the discount does not
     * reach the price change.
     */
    public boolean enjoyDiscount() {
        return enjoyDiscount != null && enjoyDiscount == 1;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    /**
     * Returns the raw Integer, so callers must treat null and 0 alike as not fixed, following the
     * field's rule.
     */
    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(Integer fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    /** A copy to change without touching this one. */
    public SdkProductAttribute deepCopy() {
        // A field-by-field copy is enough: every field is a primitive, String, Integer or
        // BigDecimal, all immutable, so the copy shares no changeable state with this instance.
        SdkProductAttribute copy = new SdkProductAttribute();
        copy.attributeName = attributeName;
        copy.attributeValue = attributeValue;
        copy.selectedQty = selectedQty;
        copy.originalAttributeValue = originalAttributeValue;
        copy.enjoyDiscount = enjoyDiscount;
        copy.fixedPrice = fixedPrice;
        copy.quantity = quantity;
        copy.discountPrice = discountPrice;
        copy.discountMoney = discountMoney;
        return copy;
    }
}
