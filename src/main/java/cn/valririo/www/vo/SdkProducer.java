/*
 * Holds one cook's uid, name, number and enable flag as plain mutable fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A cook who produces kitchen items.
 */
public class SdkProducer implements Serializable {
    private long uid;
    private String name;
    /**
     * Kept as text, so a number with leading zeros keeps them.
     */
    private String number;
    /**
     * Stored as an int flag starting at 0; nothing here limits it to 0 or 1.
     */
    private int enable;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
