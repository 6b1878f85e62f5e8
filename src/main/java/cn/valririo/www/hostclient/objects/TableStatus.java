/*
 * Holds the state of one held table as a mutable bean with plain getters and setters and no
 * checks. Tables combined together are tied by sharing the same groupUid, so finding every table
 * of a group means matching that field. Every id is a long that reads 0 until it is set.
 */
package cn.valririo.www.hostclient.objects;

/**
 * A table's state while it is held: the group of combined tables it belongs to, who and how many sit there, and the ticket it was settled in (0 while open).
 */
public class TableStatus {
    /**
     * Id of this status record, distinct from tableUid, which names the table it describes.
     */
    private long uid;
    private long groupUid;
    private long tableUid;
    private long regionUid;
    /**
     * Nothing here stops a zero or negative count.
     */
    private int peopleCount;
    private String remark;
    /**
     * Held as a single string and never split or parsed here.
     */
    private String guiders;
    /**
     * cashierUid and customerUid are plain longs; nothing here checks that they name a real
     * cashier or customer.
     */
    private long cashierUid;
    private long customerUid;
    private long ticketUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }
}
