package cn.leapad.valririo.sync.entity;

/**
 * A combo group of the promotions, copied to the local promotionComboGroup table (uid, categoryUid, name, enable).
 */
public class SyncPromotionComboGroup extends Entity {
}
