package cn.leapad.valririo.sync.entity;

/**
 * A product of the store, copied to the local product table (its rows travel as JSON: uid, categoryUid, name, barcode, prices, baseUnitUid, enable...).
 */
public class SyncProduct extends Entity {
}
