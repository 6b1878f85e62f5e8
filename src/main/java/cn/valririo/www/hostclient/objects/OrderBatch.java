/*
 * A plain holder of one ordering round, filled only through its setters. A PendingOrderItem can
 * point to one through its orderBatch field, next to a separate orderBatchUid. Nothing here
 * validates or links the fields.
 */
package cn.valririo.www.hostclient.objects;

/**
 * One round of ordering in a pending order: who ordered it, its guiders and when; the first round is the initial order.
 */
public class OrderBatch {
    /**
     * A primitive, so it reads 0 until set.
     */
    private long cashierUid;
    /** The guiders as JSON. */
    private String guiders;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String createdDateTime;
    /**
     * False until set.
     */
    private boolean initialOrder;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public boolean isInitialOrder() {
        return initialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        this.initialOrder = initialOrder;
    }
}
