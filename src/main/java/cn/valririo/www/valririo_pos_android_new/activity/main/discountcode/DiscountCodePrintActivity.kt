/*
 * Loads the enabled coupons from the local store and builds one button per coupon and one per
 * quick count. It keeps one list of codes for the selected coupon. Every edit of the count field
 * runs refreshCodeList and then refreshPrintState. refreshCodeList asks the back end for codes
 * only when the selected coupon's uid differs from loadedUid, and the reply runs both refreshes
 * again. The preview text and the print button's state both come from codesToPrint. print hands a
 * DiscountCodePrintJob to the bus instead of printing here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.db.PromotionCouponDao
import checkout.PromotionCouponApi
import cn.valririo.www.hardware.printer.oject.DiscountCodePrintJob
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkPromotionCoupon

/**
 * Prints discount codes of a coupon to hand out: a coupon of the store is picked (its index
 * button; tapping it again drops it), the number of codes typed or picked from the quick values,
 * and that many of the coupon's unsold codes (as the back end lists them) print on the receipt
 * printer.
 */
class DiscountCodePrintActivity : BaseActivity() {

    /** The count field and the quick values that fill it. */
    class DiscountCodeHolder(val countEt: EditText, val quickViews: List<TextView>)

    private lateinit var holder: DiscountCodeHolder
    /**
     * Filled once in onCreate. Child i of index_ll stands for coupons[i], which
     * refreshIndexButtons relies on.
     */
    private var coupons: List<SdkPromotionCoupon> = emptyList()
    /**
     * The last quick value applied. 0 matches no quick view, since QUICK_VALUES holds no 0.
     */
    private var quickValue = 0
    /**
     * Index into coupons, or null when no coupon is picked; while it is null nothing prints.
     */
    private var selectedIndex: Int? = null
    /** The unsold codes of the coupon loadedUid. */
    private val codeList = ArrayList<String>()
    /**
     * Uid whose codes are loaded or loading. It is set before the request goes out, so repeated
     * refreshes don't send the request again. The reply checks it to drop answers for a coupon no
     * longer selected.
     */
    private var loadedUid: Long? = null
    /**
     * While true, refreshPrintState keeps the print button disabled.
     */
    private var printing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_code_print)
        findViewById<View>(R.id.back_tv).setOnClickListener { finish() }
        // Only coupons stored with enable=1 are listed. The query runs once per screen.
        coupons = PromotionCouponDao.getInstance().query("enable=?", arrayOf("1"))
        val indexLl = findViewById<LinearLayout>(R.id.index_ll)
        for (i in coupons.indices) {
            val button = layoutInflater.inflate(R.layout.discount_code_option, indexLl, false) as TextView
            button.text = coupons[i].name
            // The listener gets position i, which is the coupon's index both in coupons and among
            // index_ll's children.
            button.setOnClickListener(SelectIndexClickListener(i, this))
            indexLl.addView(button)
        }
        val countEt = findViewById<EditText>(R.id.count_et)
        countEt.setOnClickListener(SelectAllOnClickListener(countEt))
        countEt.onFocusChangeListener = SelectAllOnFocusListener(countEt)
        val quickLl = findViewById<LinearLayout>(R.id.quick_ll)
        // One view per value of QUICK_VALUES. Each is tagged with its Int value so
        // updateQuickValueViews can compare the tag with quickValue.
        val quickViews = QUICK_VALUES.map { value ->
            val quickView = layoutInflater.inflate(R.layout.discount_code_option, quickLl, false) as TextView
            quickView.text = value.toString()
            quickView.tag = value
            quickLl.addView(quickView)
            quickView
        }
        // holder must exist before the quick listeners are built, since each listener receives it.
        holder = DiscountCodeHolder(countEt, quickViews)
        for (quickView in quickViews) {
            quickView.setOnClickListener(QuickViewClickListener(quickView, this, holder))
        }
        countEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any change of the count, typed or set by applyQuickValue, refreshes the preview and
            // the button. It also starts the code request when the selected coupon's codes are not
            // loaded yet.
            override fun afterTextChanged(s: Editable?) {
                refreshCodeList(this@DiscountCodePrintActivity)
                refreshPrintState(this@DiscountCodePrintActivity)
            }
        })
        findViewById<Button>(R.id.print_btn).setOnClickListener { print() }
        // No button is marked at first because selectedIndex starts null. The print button starts
        // disabled because codesToPrint is empty.
        refreshIndexButtons(this)
        refreshPrintState(this)
    }

    /** The codes that print: as many of the coupon's unsold codes as the count asks. */
    private fun codesToPrint(): List<String> {
        // The parsed decimal is truncated by toInt, so "2.9" counts as 2.
        val count = NumberUtil.parseDecimal(holder.countEt.text.toString()).toInt()
        // take stops at the list size: with 3 unsold codes and a count of 5, three codes print. A
        // zero or negative count gives none.
        return if (selectedIndex == null || count <= 0) emptyList() else codeList.take(count)
    }

    private fun print() {
        // Returns at once when no coupon is selected.
        val index = selectedIndex ?: return
        val codes = codesToPrint()
        if (codes.isEmpty()) {
            return
        }
        // The button is disabled through refreshPrintState while the job is posted, then printing
        // is cleared again right after the post.
        printing = true
        refreshPrintState(this)
        // The job carries the coupon's name and the codes in the order the back end listed them.
        BusProvider.getInstance().post(DiscountCodePrintJob(coupons[index].name, codes))
        printing = false
        refreshPrintState(this)
    }

    companion object {
        /**
         * Counts offered as one-tap values; each also becomes its view's tag.
         */
        private val QUICK_VALUES = intArrayOf(1, 5, 10, 20)

        /** Puts a quick value into the count field. */
        fun applyQuickValue(activity: DiscountCodePrintActivity, holder: DiscountCodeHolder, value: Int) {
            // Stored for updateQuickValueViews. setText then fires the text watcher, which
            // refreshes the preview and the print button.
            activity.quickValue = value
            holder.countEt.setText(value.toString())
            // Moves the cursor after the value, so more typing appends to it.
            holder.countEt.setSelection(holder.countEt.length())
        }

        /** Marks the quick value in use. */
        fun updateQuickValueViews(activity: DiscountCodePrintActivity) {
            for (quickView in activity.holder.quickViews) {
                // The tag is the boxed Int set in onCreate, so equality with quickValue compares
                // the numbers.
                quickView.isActivated = quickView.tag == activity.quickValue
            }
        }

        fun getSelectedIndex(activity: DiscountCodePrintActivity): Int? = activity.selectedIndex

        fun setSelectedIndex(activity: DiscountCodePrintActivity, index: Int?) {
            activity.selectedIndex = index
        }

        fun refreshIndexButtons(activity: DiscountCodePrintActivity) {
            val indexLl = activity.findViewById<LinearLayout>(R.id.index_ll)
            for (i in 0 until indexLl.childCount) {
                // A child is activated only when its position equals selectedIndex; a null
                // selection activates none.
                indexLl.getChildAt(i).isActivated = i == activity.selectedIndex
            }
        }

        /** Shows the codes that print; the selected coupon's codes are asked of the back end when it changes. */
        fun refreshCodeList(activity: DiscountCodePrintActivity) {
            // Null when no coupon is selected. Then no request runs and the preview below is
            // empty.
            val coupon = activity.selectedIndex?.let { activity.coupons[it] }
            // A request goes out only when the selected coupon's uid differs from the loaded one.
            // Reselecting the loaded coupon reuses codeList.
            if (coupon != null && coupon.uid != activity.loadedUid) {
                activity.loadedUid = coupon.uid
                // Old codes are dropped at once, so the preview and the button show nothing from
                // the previous coupon while the request is out.
                activity.codeList.clear()
                PromotionCouponApi.queryCouponCodes(coupon.uid).onSuccess { data ->
                    if (data.isSuccess && activity.loadedUid == coupon.uid) {
                        // Cleared again so the reply replaces the list rather than adding to it.
                        activity.codeList.clear()
                        data.result?.forEach { activity.codeList.add(it.promotionCouponCode) }
                        // The recursive call only redraws the preview. loadedUid still equals this
                        // coupon's uid, so no second request goes out.
                        refreshCodeList(activity)
                        refreshPrintState(activity)
                    } else if (!data.isSuccess) {
                        activity.showToast(data.allErrorMessage)
                    }
                }.onError {
                    // A request that gets no reply at all shows only the generic query_fail text.
                    activity.showToast(R.string.query_fail)
                }
            }
            // The preview has one code per line: exactly the codes print() would send now.
            activity.findViewById<TextView>(R.id.code_list_tv).text = activity.codesToPrint().joinToString("\n")
        }

        /** Printing is open while codes are there to print and no print runs. */
        fun refreshPrintState(activity: DiscountCodePrintActivity) {
            // Enabled only while there are codes to print and no print is running.
            activity.findViewById<Button>(R.id.print_btn).isEnabled = !activity.printing && activity.codesToPrint().isNotEmpty()
        }
    }
}
