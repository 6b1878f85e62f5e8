/*
 * Holds one product image, linked by barcode text rather than by product uid, with its path, cover
 * flag and order index.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image of a product (by barcode); the cover image is the one shown.
 */
public class SdkProductImage implements Serializable {
    private long uid;
    private String barcode;
    /**
     * An int flag starting at 0; nothing here limits it to 0 or 1 or keeps a single cover per
     * barcode.
     */
    private int isCover;
    /**
     * Stored as given; nothing here checks or builds it.
     */
    private String path;
    private int orderIndex;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

}
