package cn.leapad.valririo.sync.entity;

/**
 * A product for points, copied to the local customerPointExchangeProduct table (uid, productUid, point).
 */
public class SyncCustomerPointExchangeProduct extends Entity {
}
