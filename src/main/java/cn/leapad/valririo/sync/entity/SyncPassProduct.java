package cn.leapad.valririo.sync.entity;

/**
 * A pass product, copied to the local passProduct table (uid, description, timeLimitable).
 */
public class SyncPassProduct extends Entity {
}
