/*
 * Links one product to one tag by their uids; a product with several tags needs one mapping per
 * tag, and both uids start at 0.
 */
package cn.valririo.www.vo;

/**
 * A tag put on a product.
 */
public class SdkProductTagMapping {
    private long productUid;
    private long productTagUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }
}
