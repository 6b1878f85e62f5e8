/*
 * Holds one named business period of a store: its begin and end times and its creation and update
 * stamps, all kept as strings exactly as given. Nothing here parses or checks them, so comparing
 * or validating periods means parsing the text first.
 */
package cn.leapad.valririo.sync.entity;


/**
 * A business time period of the store (beginTime/endTime as HH:mm:ss).
 */
public class SyncUserBusinessTime extends Entity {
    private long uid;
    private long userId;
    private String name;
    /**
     * As zero-padded HH:mm:ss text, plain string order matches time order, e.g. "08:30:00" sorts
     * before "17:00:00". A period that crosses midnight has an endTime that sorts before its
     * beginTime.
     */
    private String beginTime;
    private String endTime;
    private String createDatetime;
    private String sysUpdateDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

}
