/*
 * Pairs the back end's product reference with a local product object. productUid has only a
 * getter, while the product object is set afterwards through setSdkProduct.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkProduct;

/**
 * One product a customer has deposited, with the quantity still held (the back end names the
 * product by productUid; the product is null when it is no longer known locally).
 */
public class SdkCustomerProductDeposit implements Serializable {
    private long uid;
    private long productUid;
    /**
     * When this field is not null, its object must also be serializable, or serializing the
     * deposit throws NotSerializableException.
     */
    private SdkProduct sdkProduct;
    /**
     * An exact decimal, so fractional quantities are kept exactly.
     */
    private BigDecimal quantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
