/*
 * Sets up a main screen whose top bar holds a logo and a horizontal menu list, styled by a
 * numbered bar style. onCreate inflates the layout and loads two divider drawables. It then builds
 * a content adapter and a bar menu adapter over one shared copy of the configured menu items, and
 * calls applyBarStyle, which needs those drawables and the bar adapter to exist first. Every view
 * lookup goes through findCachedView, which fills a lazily created id-to-view map, so the repeated
 * casts in applyBarStyle reuse one found view per id.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.valririo_pos_android_new.activity.theme.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id.logo_icon_dv
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id.logo_iv
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id.main_bar_ll_big
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id.menu_rv
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id.root_cl

import ram.AppConfig

import dimen.ResourceUtil

import content.MenuItemAdapter

class MainActivitySearchNew : BaseMainActivity() {
    private lateinit var menuDv: Drawable
    private lateinit var menuDvDark: Drawable
    /**
     * Created on the first lookup; keys are view ids.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var contentAdapter: MenuItemAdapter
    private lateinit var barMenuAdapter: BarMenuAdapter

    /**
     * Copied from AppConfig.mainMenuItems. The same list instance is handed to both adapters in
     * onCreate, so they see the same items.
     */
    private val menuItems = ArrayList<Int>(AppConfig.mainMenuItems)

    /**
     * Read only by applyBarStyle. 5 selects the main-color bar, 60 dp high, with the white logo,
     * item style 1 and no divider.
     */
    private var barStyle = 5
    /**
     * Must run after onCreate has set barMenuAdapter and both divider drawables, since it reads
     * them without checks. A value outside 4..9 skips the when and the logo divider color, so
     * background, height, logo and adapter theme keep what they had. The adapter, visibility and
     * light-bar flag are still set in that case.
     */
    protected fun applyBarStyle() {
        // Styles 4-6 use the main color bar, 7-9 the gray one
        when (barStyle) {
            4 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.mainColor))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(60)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorTheme(0)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarType(1)
            }
            5 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.mainColor))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(60)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorTheme(0)
                barMenuAdapter.setItemStyle(1)
                barMenuAdapter.setBarType(1)
            }
            // Same as 5 except the bar is 72 dp high and items use style 2.
            6 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.mainColor))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(72)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorTheme(0)
                barMenuAdapter.setItemStyle(2)
                barMenuAdapter.setBarType(1)
            }
            // Gray counterpart of 4: color theme 1 and the ic_cn1 logo, with item style 0 and a 60
            // dp bar.
            7 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.grayNull))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(60)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorTheme(1)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarType(1)
            }
            8 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.grayNull))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(60)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorTheme(1)
                barMenuAdapter.setItemStyle(1)
                barMenuAdapter.setBarType(1)
            }
            9 -> {
                (findCachedView(main_bar_ll_big) as LinearLayout)
                    .setBackgroundColor(ResourceUtil.getAttrColor(this, R.attr.grayNull))
                (findCachedView(main_bar_ll_big) as LinearLayout).layoutParams.height = ResourceUtil.dpToPx(72)
                (findCachedView(logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorTheme(1)
                barMenuAdapter.setItemStyle(2)
                barMenuAdapter.setBarType(1)
            }
        }

        // True only for the gray styles 7, 8 and 9; for example, the default 5 passes false.
        setLightBar(barStyle > 6)

        (findCachedView(menu_rv) as RecyclerView).adapter = barMenuAdapter
        (findCachedView(main_bar_ll_big) as LinearLayout).visibility = View.VISIBLE


        // Clears every decoration already on the list, so a repeated call does not stack dividers.
        // Removing index 0 each pass works because the remaining decorations shift down.
        while ((findCachedView(menu_rv) as RecyclerView).itemDecorationCount > 0) {
            (findCachedView(menu_rv) as RecyclerView).removeItemDecorationAt(0)
        }
        // Only the item-style-0 bars get dividers: 4 with the light drawable and 7 with the dark
        // one. Every other style ends with none.
        if (barStyle == 4)
            (findCachedView(menu_rv) as RecyclerView).addItemDecoration(
                LinearItemDecoration(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    menuDv
                )
            )
        else if (barStyle == 7)
            (findCachedView(menu_rv) as RecyclerView).addItemDecoration(
                LinearItemDecoration(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    menuDvDark
                )
            )


        // The divider beside the logo follows the same 4..6 versus 7..9 split. findCachedView must
        // find logo_icon_dv here, or the !! throws.
        if (barStyle in 4..6) {
            findCachedView(logo_icon_dv)!!.setBackgroundColor(ResourceUtil.getColor(R.color.main_bar_dv_light))
        } else if (barStyle in 7..9)
            findCachedView(logo_icon_dv)!!.setBackgroundColor(ResourceUtil.getColor(R.color.main_bar_dv_dark))
    }

    /**
     * Filled from root_cl in onCreate before the bar is styled, and written back right after.
     */
    private val constraintSet = ConstraintSet()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSpecial = true
        setContentView(R.layout.activity_main_search)

        // The !! makes onCreate fail if either drawable resource cannot be loaded.
        menuDv = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv, null)!!
        menuDvDark = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv_dark, null)!!

        contentAdapter = MenuItemAdapter(this, menuItems)

        // Captures the root layout's constraints before applyBarStyle runs. The applyTo call after
        // styling writes this captured set back.
        constraintSet.clone(findCachedView(root_cl) as ConstraintLayout)


        // Taps on bar items are routed to this activity's handleMenu.
        barMenuAdapter = BarMenuAdapter(this, menuItems, onClick = this::handleMenu)
        (findCachedView(menu_rv) as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Runs only once the adapter and drawables exist and the menu list has its horizontal
        // layout manager, since applyBarStyle uses all of them.
        applyBarStyle()
        constraintSet.applyTo(findCachedView(root_cl) as ConstraintLayout)


    }



    /**
     * Returns the inherited result unchanged.
     */
    override fun isBarVisible(): Boolean {
        return super.isBarVisible()
    }


    // Looks up views by id, caching the results
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null reads the same as a missing entry. An id not found in the layout is
        // therefore looked up again on every call rather than cached.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
