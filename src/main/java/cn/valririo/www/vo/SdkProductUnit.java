/*
 * Serves two roles: a plain row of the unit table, built empty and filled with uid, name and
 * enable, or a unit of a product, built by the four-argument constructor from a SyncProductUnit
 * with its exchange quantity and base and request flags. SdkProduct reads exchangeQuantity, isBase
 * and isRequest to find a product's units and convert prices between them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.leapad.valririo.sync.entity.SyncProductUnit;

/**
 * A product unit (个, kg, ...) of the local productUnit table.
 */
public class SdkProductUnit implements Serializable {
    private long uid;
    private String name;
    private int enable;
    /** As a unit of a product: the unit, how many base units it holds, and whether it is the base or the request unit. */
    private SyncProductUnit syncProductUnit;
    /**
     * Defaults to one so a unit built empty counts as one base unit; the four-argument constructor
     * overwrites it, with null if given null.
     */
    private BigDecimal exchangeQuantity = BigDecimal.ONE;
    private int isBase;
    private int isRequest;

    public SdkProductUnit() {
    }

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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }



    /** A unit of a product. */
    public SdkProductUnit(SyncProductUnit syncProductUnit, BigDecimal exchangeQuantity, boolean base, boolean request) {
        this.syncProductUnit = syncProductUnit;
        this.uid = syncProductUnit.getUid();
        this.name = syncProductUnit.getName();
        this.exchangeQuantity = exchangeQuantity;
        // The booleans are stored as 0 or 1 and read back by isBase and isRequest, which test for
        // exactly 1.
        this.isBase = base ? 1 : 0;
        this.isRequest = request ? 1 : 0;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public boolean isBase() {
        return isBase == 1;
    }

    public boolean isRequest() {
        return isRequest == 1;
    }
}
