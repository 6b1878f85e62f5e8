/*
 * Holds a unit's uid and name. There are no setters, so the two-argument constructor is the only
 * way to give them values.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A product unit, copied to the local productUnit table (uid, name, enable).
 */
public class SyncProductUnit extends Entity {
    private long uid;
    private String name;

    /**
     * Leaves uid at 0 and name null.
     */
    public SyncProductUnit() {
    }

    public SyncProductUnit(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
