/*
 * Carries the signed-in store's userId, boxed so it stays null until set.
 */
package cn.leapad.valririo.sync.entity;

/**
 * The store (the back end's user) the device is signed in to.
 */
public class SyncUser extends Entity {
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
