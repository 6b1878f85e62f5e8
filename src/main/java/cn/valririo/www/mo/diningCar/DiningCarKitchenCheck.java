/*
 * Describes one weighed kitchen entry: the product, the quantity and its unit, an image link, an
 * operation type code, and the uids of a discard reason and a producer. All fields are nullable
 * and stored as set. Any pairing between operateType and discardReasonUid is left to the code that
 * fills the object.
 */
package cn.valririo.www.mo.diningCar;

import java.math.BigDecimal;

/**
 * A weighed kitchen product: a discard (with its reason) or a stock check.
 */
public class DiningCarKitchenCheck {
    private Long productUid;
    private BigDecimal quantity;
    private Long productUnitUid;
    private String imageUrl;
    /**
     * An integer code whose values are not defined here. As a wrapper it can be null, and unboxing
     * a null into an int throws NullPointerException.
     */
    private Integer operateType;
    /**
     * Reason and producer uids are plain Long values with no lookup here, so a uid that matches no
     * stored row is kept as it is.
     */
    private Long discardReasonUid;
    private Long producerUid;

    public DiningCarKitchenCheck() {
    }

    public DiningCarKitchenCheck(Long productUid, BigDecimal quantity, Long productUnitUid, String imageUrl, Integer operateType, Long discardReasonUid, Long producerUid) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.productUnitUid = productUnitUid;
        this.imageUrl = imageUrl;
        this.operateType = operateType;
        this.discardReasonUid = discardReasonUid;
        this.producerUid = producerUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Long getDiscardReasonUid() {
        return discardReasonUid;
    }

    public void setDiscardReasonUid(Long discardReasonUid) {
        this.discardReasonUid = discardReasonUid;
    }

    public Long getProducerUid() {
        return producerUid;
    }

    public void setProducerUid(Long producerUid) {
        this.producerUid = producerUid;
    }
}
