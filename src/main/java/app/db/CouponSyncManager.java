/*
 * Caches the enabled coupons in memory: reload() queries PromotionCouponDao for enable=1 and
 * replaces the list, which starts empty, so getEnabledCoupons() gives nothing until the first
 * reload.
 */
package app.db;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * The coupons on sale: the enabled ones of the local coupon table, read again after a sync.
 */
public class CouponSyncManager {
    private static CouponSyncManager instance;
    private List<SdkPromotionCoupon> enabledCoupons = new ArrayList<>();

    public static synchronized CouponSyncManager getInstance() {
        if (instance == null) {
            instance = new CouponSyncManager();
        }
        return instance;
    }

    public void reload() {
        // The list is replaced, not refilled, so a list a caller already holds keeps the old
        // coupons.
        enabledCoupons = PromotionCouponDao.getInstance().query("enable=?", new String[]{"1"});
    }

    public List<SdkPromotionCoupon> getEnabledCoupons() {
        return enabledCoupons;
    }
}
