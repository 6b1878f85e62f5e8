package cn.leapad.valririo.sync.entity;

/**
 * A customer point rule, copied to the local customerPointRule table (uid, name, amount).
 */
public class SyncCustomerPointRule extends Entity {
}
