package cn.valririo.www.mo.diningCar;

/**
 * A producer (cook) of a produce order item.
 */
public class KitchenProduceOrderItemProducer {
    private Long uid;

    public KitchenProduceOrderItemProducer() {
    }

    public KitchenProduceOrderItemProducer(Long uid) {
        this.uid = uid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
