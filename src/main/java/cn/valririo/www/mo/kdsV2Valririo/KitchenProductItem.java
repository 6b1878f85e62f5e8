/*
 * Carries one dish of a kitchen order: a number name, the dish name, its quantity and weighed
 * quantity, the unit name, and a text of remarks and attributes. All fields are nullable and
 * stored as set.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.math.BigDecimal;

/**
 * One dish of a kitchen (KDS) order: its table number, name, quantity (and weighed quantity) and remarks.
 */
public class KitchenProductItem {
    private String numberName;
    private String name;
    /**
     * qty and scaleQty are separate BigDecimals that share one unit name. Either may be null,
     * since nothing here sets a default, so check before calling methods on them.
     */
    private BigDecimal qty;
    private BigDecimal scaleQty;
    private String productUnitName;
    /**
     * Remarks and attributes arrive as one string and are not split into parts here.
     */
    private String remarksAndAttributes;

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getScaleQty() {
        return scaleQty;
    }

    public void setScaleQty(BigDecimal scaleQty) {
        this.scaleQty = scaleQty;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getRemarksAndAttributes() {
        return remarksAndAttributes;
    }

    public void setRemarksAndAttributes(String remarksAndAttributes) {
        this.remarksAndAttributes = remarksAndAttributes;
    }
}
