/*
 * Holds the uid, name and unit name of the product a processing order makes.
 */
package cn.valririo.www.mo.kdsV2Process;

/**
 * The product a processing (kitchen prep) order makes.
 */
public class ProcessOrderProductDTO {
    /**
     * productUid is a primitive long, so it defaults to 0 instead of null when absent. A 0 here
     * cannot be told apart from an unset value.
     */
    private long productUid;
    private String productName;
    private String productUnitName;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }
}
