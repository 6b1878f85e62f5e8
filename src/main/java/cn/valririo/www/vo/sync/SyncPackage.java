/*
 * Carries one queued pull of a table's rows as a mutable bean. Every field has a plain getter and
 * setter with no checks, so any value is stored exactly as given, including null strings and
 * lists. The object is Serializable, so writing it whole also needs every condition in the list to
 * be Serializable. Nothing here moves state or retryCount along; whoever handles the package must
 * set them.
 */
package cn.valririo.www.vo.sync;

import cn.leapad.valririo.sync.query.MultipleValuesCondition;
import java.io.Serializable;
import java.util.List;

/**
 * A queued sync package: one table's rows to pull again, under conditions.
 */
public class SyncPackage implements Serializable {
    /**
     * The uid and packageUid are two separate longs, and nothing here links them. Both read 0
     * until they are set.
     */
    private long uid;
    private long packageUid;
    private String tableName;
    private String syncVersion;
    private int businessType;
    /**
     * This is null until set. The getter returns the very list it was given, so a caller's changes
     * to that list show up in this object.
     */
    private List<MultipleValuesCondition> condition;
    /**
     * Starts at 0, and no method here increments it.
     */
    private int retryCount;
    /**
     * A bare int with no named values here; it reads 0 until set.
     */
    private int state;
    /**
     * Both timestamps are kept as text and are neither parsed nor checked for format.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private String lastMessage;
    /**
     * An unbounded Class<?>, so any type can be stored, and nothing ties it to tableName.
     */
    private Class<?> clazz;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSyncVersion() {
        return syncVersion;
    }

    public void setSyncVersion(String syncVersion) {
        this.syncVersion = syncVersion;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public List<MultipleValuesCondition> getCondition() {
        return condition;
    }

    public void setCondition(List<MultipleValuesCondition> condition) {
        this.condition = condition;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

}
