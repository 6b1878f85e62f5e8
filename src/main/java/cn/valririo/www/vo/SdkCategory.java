/*
 * One row of the category table: uid, parent uid, name and an enable flag, all set through
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category of the local category table; parentUid 0 is a top category.
 */
public class SdkCategory implements Serializable {
    private long uid;
    /**
     * Defaults to 0 when unset, which makes a category a top category unless a parent is given.
     */
    private long parentUid;
    private String name;
    /**
     * An int flag that defaults to 0 until set.
     */
    private int enable;

    public SdkCategory() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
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


}
