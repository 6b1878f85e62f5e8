/*
 * Two flags, both false until set; PendingOrderItem reaches them through its additionalInfo field,
 * which may itself be null.
 */
package cn.valririo.www.hostclient.objects;

/**
 * How a pending order's item goes to the kitchen: printed there, and printed later.
 */
public class PendingOrderItemAdditionalInfo {
    private boolean kitchenPrint;
    private boolean delayedPrint;

    public boolean isKitchenPrint() {
        return kitchenPrint;
    }

    public void setKitchenPrint(boolean kitchenPrint) {
        this.kitchenPrint = kitchenPrint;
    }

    public boolean isDelayedPrint() {
        return delayedPrint;
    }

    public void setDelayedPrint(boolean delayedPrint) {
        this.delayedPrint = delayedPrint;
    }
}
