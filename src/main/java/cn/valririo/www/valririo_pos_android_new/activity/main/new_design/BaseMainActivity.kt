/*
 * Shared behaviour of the main screens. It switches the status bar's icon colour by setting or
 * clearing one flag on the decor view. It maps a menu item's string id to the screen that item
 * opens. Subclasses override isBarVisible and findCachedView to change whether the bar shows and
 * how views are looked up.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.content.Intent
import android.view.View
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponSaleActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.discountcode.DiscountCodePrintActivity
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * Base of the cashier's main screens: the top bar's menu (items of AppConfig.mainMenuItems, each
 * named by its title's string id) and the bar's look.
 */
open class BaseMainActivity : BaseActivity() {
    /** A main screen of its own design (the search design), not the plain one. */
    var isSpecial = false

    /** Dark status bar icons over a light bar, light icons over a dark one. */
    @Suppress("DEPRECATION")
    fun setLightBar(light: Boolean) {
        val decor = window.decorView
        // Only the light-status-bar bit is set or cleared; all other system UI flags keep their
        // values.
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Opens the screen of a menu item of the top bar. */
    fun handleMenu(item: Int) {
        // item is a string resource id. Ids other than these three do nothing.
        when (item) {
            R.string.buy_coupon -> startActivity(Intent(this, CouponSaleActivity::class.java))
            R.string.discount_code_print -> startActivity(Intent(this, DiscountCodePrintActivity::class.java))
            R.string.menu_history -> startActivity(Intent(this, HistoryOrderActivityNew::class.java))
        }
    }

    /** The top bar is shown. */
    open fun isBarVisible(): Boolean = true

    /**
     * Open for subclasses. Here every call searches the view hierarchy.
     */
    open fun findCachedView(id: Int): View? = findViewById(id)
}
