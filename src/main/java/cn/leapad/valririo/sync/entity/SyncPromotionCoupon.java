package cn.leapad.valririo.sync.entity;

/**
 * A promotion coupon, copied to the local promotionCoupon table (uid, name, enable).
 */
public class SyncPromotionCoupon extends Entity {
}
