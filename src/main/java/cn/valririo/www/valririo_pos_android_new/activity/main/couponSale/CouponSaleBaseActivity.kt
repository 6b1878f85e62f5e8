/*
 * Holds the coupon list that coupon sale screens edit, and runs a cash sale of the list. goToPay
 * snapshots the list, shows a loading dialog and calls the API, all under one tag. onHttpRespond
 * turns the answer with that tag into a LoadingEvent for the dialog. When the dialog reports back,
 * onLoadingEvent prints the snapshot and clears the list. The tag filter stops other requests'
 * answers and dialogs from triggering a print.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.app.Activity
import android.os.Bundle
import cn.valririo.www.hardware.printer.oject.CouponPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkPromotionCoupon
import checkout.PromotionCouponApi
import java.math.BigDecimal
import ram.AppState
import ram.CurrencyConstants

/**
 * Base of the coupon sale screen: the coupons listed for sale, their subtotal, and the sale
 * itself. Paying (cash) sells the listed codes at their prices on the back end; once it is done
 * the coupon receipt prints and the list is cleared. Registered on the bus while the screen
 * lives; subclasses repeat the @Subscribe methods (the bus looks at the screen's own class).
 */
open class CouponSaleBaseActivity : BaseActivity() {
    val promotionCouponList = ArrayList<SdkPromotionCoupon>()

    val activity: Activity
        get() = this

    /**
     * The tag includes the runtime class name, so each subclass screen's sale is told apart from
     * other requests on the shared bus.
     */
    private val payTag = javaClass.simpleName + "-sellCoupons"
    /** The coupons being paid for, printed once the sale is done. */
    private var paidCoupons: List<SdkPromotionCoupon> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate and unregistered before super.onDestroy, so events
        // arrive only while the screen exists.
        BusProvider.getInstance().register(this)
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        super.onDestroy()
    }

    /** The count and total of the listed coupons at their current prices. */
    fun buildSubtotalText(): String {
        var subtotal = BigDecimal.ZERO
        for (coupon in promotionCouponList) {
            // Coupons with no current price are counted but add nothing; for example, 10.00 and
            // null give a count of 2 and a total of 10.00.
            coupon.curPrice?.let { subtotal = subtotal.add(it) }
        }
        return getString(R.string.coupon_selected_subtotal, promotionCouponList.size, CurrencyConstants.symbol, NumberUtil.formatAmount(subtotal))
    }

    /** "start 至 end" of the dates (their day part). */
    fun formatValidPeriod(start: String?, end: String?): String {
        // Keeps the first ten characters of each value, and a null date shows as empty.
        return getString(R.string.coupon_valid_period, start?.take(10) ?: "", end?.take(10) ?: "")
    }

    /** A coupon is listed when its code is. */
    fun containsCoupon(coupon: SdkPromotionCoupon): Boolean {
        return promotionCouponList.any { it.promotionCouponCode == coupon.promotionCouponCode }
    }

    fun removeCoupon(coupon: SdkPromotionCoupon) {
        // Removes every entry with that code, not just the first.
        promotionCouponList.removeAll { it.promotionCouponCode == coupon.promotionCouponCode }
    }

    open fun clearCoupons() {
        promotionCouponList.clear()
    }

    /** Sells the listed coupons for the subtotal, paid in cash. */
    fun goToPay(subtotal: BigDecimal) {
        // A copy is taken, so editing the list during the request does not change what is sold or
        // printed.
        paidCoupons = ArrayList(promotionCouponList)
        showDialogFragment(LoadingDialog.newInstance(payTag, getString(R.string.coupon_sale_paying)))
        PromotionCouponApi.sellCoupons(paidCoupons, subtotal, getString(R.string.pay_type_cash), payTag)
    }

    /** The back end's answer to the sale ends the loading dialog of the sale. */
    open fun onHttpRespond(data: ApiRespondData<*>) {
        if (data.tag != payTag) {
            return
        }
        val event = LoadingEvent()
        event.tag = payTag
        event.status = if (data.isSuccess) LoadingEvent.SUCCESS else LoadingEvent.FAIL
        // The error text is passed only on failure; on success the message is null.
        event.msg = if (data.isSuccess) null else data.allErrorMessage
        BusProvider.getInstance().post(event)
    }

    /** The loading dialog of the sale closed: when the sale was done, the receipt prints and the list clears. */
    open fun onLoadingEvent(event: LoadingEvent) {
        // Only this screen's sale dialog closing with callBackCode 1 leads on; any other close
        // leaves the list and the snapshot as they are.
        if (event.tag != payTag || event.callBackCode != 1) {
            return
        }
        // The receipt prints from the snapshot taken in goToPay, and the snapshot is then reset so
        // a repeated event prints nothing more.
        BusProvider.getInstance().post(CouponPrinter(paidCoupons, AppState.cashierData.loginCashier, getString(R.string.pay_type_cash)))
        paidCoupons = emptyList()
        clearCoupons()
    }
}
