/*
 * A serializable value of one chosen attribute: its name, the value chosen and the price that
 * choice adds. Every field starts as null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An attribute (taste, size...) chosen for an order item, with its extra price.
 */
public class ItemAttribute implements Serializable {
    private String attributeName;
    private String attributeValue;
    /**
     * BigDecimal, and null until set, so an attribute that adds no price may leave it unset; sums
     * must allow for null.
     */
    private BigDecimal attributePrice;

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

    public BigDecimal getAttributePrice() {
        return attributePrice;
    }

    public void setAttributePrice(BigDecimal attributePrice) {
        this.attributePrice = attributePrice;
    }

}
