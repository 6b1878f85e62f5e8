/*
 * Holds one group of ticket tags for a store: its uid, name, a group type, a required flag and a
 * position, all through plain getters and setters.
 */
package cn.leapad.valririo.sync.entity;


/**
 * A group of ticket tags.
 */
public class SyncUserTicketTagGroup extends Entity {
    /**
     * Boxed, so it can be null, unlike the primitive uid, which reads 0 until set.
     */
    private Integer userId;
    private long uid;
    private String name;
    /**
     * These three are shorts, so they hold at most 32767, and callers holding int values must cast
     * before calling the setters.
     */
    private short groupType;
    private short isRequired;
    private short orderIndex;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }

    public short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }

    public short getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(short orderIndex) {
        this.orderIndex = orderIndex;
    }

}
