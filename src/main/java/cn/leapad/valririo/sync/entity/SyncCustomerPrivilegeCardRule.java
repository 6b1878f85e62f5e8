/*
 * Serializable bean of a purchasable privilege card: uid, name and sellPrice.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A privilege card customers can buy, and its price.
 */
public class SyncCustomerPrivilegeCardRule extends Entity {
    private long uid;
    private String name;
    /**
     * Exact decimal price; null when the value was never set.
     */
    private BigDecimal sellPrice;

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

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
