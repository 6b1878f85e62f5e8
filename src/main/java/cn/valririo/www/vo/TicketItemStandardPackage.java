/*
 * Holds only the batch uid that a package's lines share, through a plain getter and setter.
 */
package cn.valririo.www.vo;

/**
 * A standard package (set meal) a line belongs to: the batch uid its lines share.
 */
public class TicketItemStandardPackage {
    private long groupBatchUId;

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }
}
