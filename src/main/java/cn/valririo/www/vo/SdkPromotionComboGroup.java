/*
 * Serializable holder tying a combo group's uid and name to the uid of the category it is listed
 * under. Every setter stores its argument without checks, so an unset uid or categoryUid reads as
 * 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A promotion combo group (set meal) offered in a category.
 */
public class SdkPromotionComboGroup implements Serializable {
    private long uid;
    private long categoryUid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
