/*
 * Holds a notification's uid, read and written through a plain getter and setter pair.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A message the back end sends to the store's devices.
 */
public class SyncNotification extends Entity {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
