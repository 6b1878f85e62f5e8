package cn.valririo.www.mo.diningCar;

/**
 * An item of a production-preparation interval; isRemove 1 = removed.
 */
public class ProductionPreparationItem {
    private Integer isRemove;

    public Integer getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(Integer isRemove) {
        this.isRemove = isRemove;
    }
}
