/*
 * Records a pass product uid and how many times it was used, both primitives that start at 0.
 */
package cn.valririo.www.vo;

/**
 * A use of a customer's pass (times card) for a product: the pass product and the times used.
 */
public class SdkCustomerPassProductCost {
    private long uid;
    /**
     * An int count; for example, 2 means the pass was used twice for this product.
     */
    private int useTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
