/*
 * Holds one ticket tag: its uid, the uid of the group it is filed under, its display name and an
 * int enable flag.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A tag a ticket (sales receipt) can carry, e.g. 餐车.
 */
public class SyncUserTicketTag extends Entity {
    private long uid;
    /**
     * Only a uid; this class never checks it against any tag group.
     */
    private long groupUid;
    private String name;
    private int enable;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
