/*
 * Caches whether checkout offers coupon payment. updatePayments must run after
 * AppState.refreshCoupons to see the current coupons.
 */
package ram;

/**
 * Which payment methods checkout offers besides cash: coupons only while some are on sale.
 */
public class PaymentManager {
    private boolean couponPayment;

    public void updatePayments() {
        // False while no coupon is on sale; the flag keeps its value until this method runs again.
        couponPayment = !AppState.saleCoupons.isEmpty();
    }

    public boolean isCouponPayment() {
        return couponPayment;
    }
}
