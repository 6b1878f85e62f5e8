package cn.leapad.valririo.sync.entity;

/**
 * A stored-value charge rule (pay so much, get so much), copied to the local chargerule table.
 */
public class SyncChargeRule extends Entity {
}
