package cn.leapad.valririo.sync.entity;

/**
 * A reason kitchen discards are booked under, copied to the local discardReason table.
 */
public class SyncDiscardReason extends Entity {
}
