package cn.leapad.valririo.sync.entity;

/**
 * A cook who produces kitchen items, copied to the local producer table.
 */
public class SyncProducer extends Entity {
}
