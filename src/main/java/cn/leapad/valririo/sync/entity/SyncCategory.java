package cn.leapad.valririo.sync.entity;

/**
 * A product category, copied to the local category table (uid, parentUid, name, enable).
 */
public class SyncCategory extends Entity {
}
