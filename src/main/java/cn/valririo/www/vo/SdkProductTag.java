/*
 * Holds a tag's uid, name and optional tax rate; taxPercent is a percentage figure, not a
 * fraction, and stays null until set.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A product tag; a tax tag carries the tax rate (percent) of the products it is on.
 */
public class SdkProductTag {
    private long uid;
    private String name;
    /**
     * BigDecimal keeps a rate such as 6.5 exact.
     */
    private BigDecimal taxPercent;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }
}
