package cn.valririo.www.vo;

import java.io.Serializable;

/** A tag picked for a sold product (taste, add-on): its name, price change and how many. */
public class SdkProductAttribute implements Serializable {
    private String attributeName;
    /** The price change as text, e.g. "2" or "-1.5". */
    private String attributeValue;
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
}
