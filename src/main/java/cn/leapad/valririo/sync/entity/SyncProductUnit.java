package cn.leapad.valririo.sync.entity;

/**
 * A product unit, copied to the local productUnit table (uid, name, enable).
 */
public class SyncProductUnit extends Entity {
}
