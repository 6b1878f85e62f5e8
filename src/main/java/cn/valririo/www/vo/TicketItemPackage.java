/*
 * Combo record attached to ticket lines. It is keyed by a String batch uid and carries three long
 * uids for the combo group and its rules.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * The combo (promotion combo group) a line is sold in: its batch, group, rule, name, how many combos and their price.
 */
public class TicketItemPackage {
    /** The combo batch number. */
    private String uid;
    /**
     * The three uids are primitives, so any that is left unset reads 0. groupPromotionRuleUid and
     * promotionRuleUid are stored separately, and nothing here relates one to the other.
     */
    private long promotionComboGroupUId;
    private long groupPromotionRuleUid;
    private long promotionRuleUid;
    private String name;
    /**
     * qty is the only value the constructor sets. uid, name, price and sellPrice stay null until
     * their setters run.
     */
    private BigDecimal qty;
    /** The system price. */
    private BigDecimal price;
    /**
     * sellPrice is stored beside the system price, and nothing here computes one from the other. A
     * reduction, such as price 30 sold at 25 giving 5, must be worked out by the caller.
     */
    private BigDecimal sellPrice;

    public TicketItemPackage(BigDecimal qty) {
        this.qty = qty;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
