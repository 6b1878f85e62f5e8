/*
 * Holds one image row keyed by spu text rather than by a product uid, so every product sharing
 * that spu shares its images. Rows are built either empty and filled by setters or in full by the
 * eight-argument constructor, and isCover marks the cover row.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image of a product SPU (the products sharing attribute4 as spu).
 */
public class SdkProductSpuImage implements Serializable {
    private int userId;
    private long uid;
    private String spu;
    private int isCover;
    private String path;
    private int orderIndex;
    /**
     * Both timestamps are plain strings; no format is checked or parsed in this class.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Leaves the ints and uid at 0 and the strings null, for filling through setters.
     */
    public SdkProductSpuImage() {
    }

    /**
     * Assigns all eight fields in declaration order; callers must pass arguments in that order,
     * since several are ints or strings the compiler cannot tell apart.
     */
    public SdkProductSpuImage(int userId, long uid, String spu, int isCover, String path, int orderIndex, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.spu = spu;
        this.isCover = isCover;
        this.path = path;
        this.orderIndex = orderIndex;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

}
