/*
 * Builds a list of coupons to sell from typed or scanned codes, lets the cashier edit their
 * selling prices, and passes the total on to payment. A code reaches keyword_et by typing, the
 * search button, the Enter key or an InputEvent. searchByKeyword cleans it and queryCoupon checks
 * the server's answer before appending the coupon to promotionCouponList. That list is the state
 * shared by the adapter, the price editor and the next button, and each change to it here is
 * followed by an adapter notify and a refresh of coupon_selected_subtotal_tv. initViews looks up
 * views, so it must run after setContentView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ConfigUtil
import cn.valririo.www.util.CountListener
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import checkout.PromotionCouponApi
import com.android.volley.Response
import com.android.volley.VolleyError
import com.squareup.otto.Subscribe
import dimen.ActivityUtil
import dimen.ResourceUtil
import java.math.BigDecimal
import ram.CurrencyConstants
import ram.AppConfig

/**
 * 扫码卡券售卖
 */
class CouponSaleActivity : CouponSaleBaseActivity(), View.OnClickListener {
    /**
     * One keyboard is created on the first price tap and then rebound to whichever price view is
     * tapped later, so at most one exists per activity.
     */
    private var numberKeyboard: NumberKeyboard? = null
    /**
     * Assigned in initViews. queryCoupon and clearCoupons use it, so they must not run before
     * onCreate.
     */
    private lateinit var promotionCouponAdapter: CommonRecyclerViewAdapter<SdkPromotionCoupon>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_sale)
        initViews()
    }

    /**
     * 查找相同卡券
     */
    private fun findSameCoupons(uid: Long): ArrayList<SdkPromotionCoupon> {
        // Collects every entry whose uid equals the given one, in list order, so one price edit
        // can be applied to all copies of the same coupon. For uids [5, 7, 5] and uid 5 it returns
        // two coupons. It returns an empty list when nothing matches or the list is empty.
        val list = ArrayList<SdkPromotionCoupon>()
        if (ListUtils.isNotEmpty(promotionCouponList)) {
            val size = promotionCouponList.size
            for (i in 0 until size) {
                val coupon = promotionCouponList[i]
                if (coupon.uid == uid) {
                    list.add(coupon)
                }
            }
        }
        return list
    }

    private fun initViews() {
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.action_1_tv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.action_2_tv).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.text_clear_ib).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.scan_ib).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.search_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.clean_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.next_btn).setOnClickListener(this)
        // The second action link is shown only when ConfigUtil enables it.
        findViewById<AppCompatTextView>(R.id.action_2_tv).visibility = if (ConfigUtil.isSecondActionEnabled()) View.VISIBLE else View.GONE
        // Scan button visibility is set later by a callback, not here.
        initScanButton()
        findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText()
        // A key-down of Enter, numeric-pad Enter or D-pad center starts a search and consumes the
        // event. Key-ups and all other keys return false, so the field handles them normally.
        findViewById<AppCompatEditText>(R.id.keyword_et).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                searchByKeyword()
                true
            } else {
                false
            }
        }
        val rv = findViewById<RecyclerView>(R.id.coupon_rv)
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.getAttrColor(activity, R.attr.gray06),
                1,
                0
            )
        )
        // The adapter is given promotionCouponList itself, so list changes appear once a notify
        // call is made.
        promotionCouponAdapter = object : CommonRecyclerViewAdapter<SdkPromotionCoupon>(activity, promotionCouponList, R.layout.adapter_coupon_sale_item) {
            override fun convert(holder: ViewHolder?, item: SdkPromotionCoupon, position: Int) {
                holder?.setText(R.id.code_tv, item.promotionCouponCode.toString())
                holder?.setText(R.id.name_tv, item.name)
                holder?.setText(R.id.expiry_date_tv, formatValidPeriod(item.startDate, item.endDate))
                // Only the original price gets the currency symbol. The editable current price is
                // shown as a bare formatted amount.
                holder?.setText(R.id.original_price_tv, CurrencyConstants.symbol + NumberUtil.formatAmount(item.sellingPrice))
                holder?.setText(R.id.cur_price_tv, NumberUtil.formatAmount(item.curPrice))
                holder?.setOnClickListener(R.id.cur_price_tv, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (ClickUtil.isFastClick()) {
                            return
                        }
                        val curPriceTv = (holder?.getView(R.id.cur_price_tv)) as AppCompatTextView
                        // The first tap creates the keyboard on this row's price view. Later taps
                        // rebind the existing keyboard instead.
                        if (numberKeyboard == null) {
                            numberKeyboard = NumberKeyboard(curPriceTv)
                        } else {
                            numberKeyboard?.bindTo(curPriceTv)
                        }
                        // The dismiss listener is replaced on every tap, so only the most recently
                        // tapped row's item is used when the keyboard closes.
                        numberKeyboard?.setOnDismissListener(object : NumberKeyboard.NumberKeyboardDismissListener {
                            override fun onDismiss() {
                                // The typed price is copied to every coupon sharing this uid, not
                                // just the tapped row. With two copies of uid 5 at 10.00, entering
                                // 8.00 on one sets both to 8.00.
                                val promotionCoupons = findSameCoupons(item.uid)
                                for (coupon in promotionCoupons) {
                                    coupon.curPrice = NumberUtil.parseDecimal(curPriceTv.text.toString())
                                }
                                // A full refresh is used because several rows may have changed.
                                promotionCouponAdapter.notifyDataSetChanged()
                                findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText()
                            }
                        })
                        numberKeyboard?.show()
                    }
                })
                holder?.setOnClickListener(R.id.remove_ib, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Removing shifts positions, so the whole list is redrawn and the subtotal
                        // recomputed.
                        removeCoupon(item)
                        promotionCouponAdapter.notifyDataSetChanged()
                        findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText()
                    }
                })
            }
        }
        rv.adapter = promotionCouponAdapter
    }

    private fun resetKeywordInput() {
        // Empties and focuses the field so it is ready for the next code. This runs on resume and
        // after each coupon is added.
        findViewById<AppCompatEditText>(R.id.keyword_et).setText("")
        findViewById<AppCompatEditText>(R.id.keyword_et).requestFocus()
        findViewById<AppCompatEditText>(R.id.keyword_et).setSelection(0)
        findViewById<AppCompatEditText>(R.id.keyword_et).requestFocus()
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped for every button handled here.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.back_tv -> finish()
            R.id.action_1_tv -> {
                SystemUtil.hideSoftKeyboard(findViewById<AppCompatEditText>(R.id.keyword_et))
                ActivityUtil.openFirstActionPage(activity)
            }
            R.id.action_2_tv -> {
                SystemUtil.hideSoftKeyboard(findViewById<AppCompatEditText>(R.id.keyword_et))
                ActivityUtil.openSecondActionPage(activity)
            }
            R.id.text_clear_ib -> resetKeywordInput()
            // The scan page's result returns through onInputEvent, which runs the same search.
            R.id.scan_ib -> addFragment(SearchQrCodeFragment.newInstance(8), false)
            R.id.search_btn -> searchByKeyword()
            R.id.clean_btn -> clearCoupons()
            R.id.next_btn -> {
                // Does nothing when the list is empty. Otherwise it sums curPrice and skips nulls:
                // prices 10, null and 5.5 give 15.5.
                if (!promotionCouponList.isEmpty()) {
                    var subtotal = BigDecimal.ZERO
                    for (i in promotionCouponList.indices) {
                        val coupon = promotionCouponList[i]
                        if (coupon.curPrice != null) {
                            subtotal = subtotal.add(coupon.curPrice)
                        }
                    }
                    goToPay(subtotal)
                }
            }
        }
    }


    private fun queryCoupon(couponCode: String) {
        // Loading is shown before the request, and both the success and error paths hide it.
        showLoading()
        PromotionCouponApi.queryCouponByCode(couponCode).onSuccess(object : Response.Listener<ApiRespondData<SdkPromotionCoupon?>> {
            override fun onResponse(data: ApiRespondData<SdkPromotionCoupon?>) {
                hideLoading()
                if (data.isSuccess) {
                    // A successful response is assumed to carry a non-null coupon.
                    val coupon = data.getResult() as SdkPromotionCoupon
                    // Checks run in order and only the first failing one shows a toast: not
                    // client-salable (0), code state 1, then already in the list.
                    if (coupon.clientSalable == 0) {
                        showToast(R.string.coupon_not_allow_sell)
                    } else if (coupon.promotionCouponCodeState == 1) {
                        showToast(R.string.coupon_is_active)
                    } else if (containsCoupon(coupon)) {
                        showToast(R.string.coupon_already_exists)
                    } else {
                        // 同一卡券沿用已有的售价
                        val promotionCoupons = findSameCoupons(coupon.uid)
                        // A coupon of a type already in the list takes the first copy's current
                        // price, so earlier edits carry over. Otherwise it starts at sellingPrice.
                        // If copies are at 8.00 with a selling price of 10.00, the new one gets
                        // 8.00.
                        coupon.curPrice = if (ListUtils.isNotEmpty(promotionCoupons)) promotionCoupons[0].curPrice else coupon.sellingPrice
                        promotionCouponList.add(coupon)
                        // The coupon is appended, so only the last position is inserted.
                        promotionCouponAdapter.notifyItemInserted(promotionCouponList.size - 1)
                        findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText()
                        // The input is cleared only on success. A rejected code stays in the
                        // field.
                        resetKeywordInput()
                    }
                } else {
                    showToast(data.allErrorMessage)
                }
            }
        }).onError(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                hideLoading()
                showToast(R.string.query_fail)
            }
        })
    }

    private fun searchByKeyword() {
        val keywordEt = findViewById<AppCompatEditText>(R.id.keyword_et)
        // Single and double quotes and line breaks are removed before querying. Spaces are kept,
        // so a keyword made only of spaces still sends a query.
        val keyword = keywordEt.text.toString()
            .replace("'", "")
            .replace("\"", "")
            .replace("\n", "")
            .replace("\r", "")
        // An empty keyword sends no request.
        if (!TextUtils.isEmpty(keyword)) {
            queryCoupon(keyword)
        }
    }

    override fun clearCoupons() {
        // Empties the list, then redraws and recomputes the subtotal so the screen matches the
        // list.
        promotionCouponList.clear()
        promotionCouponAdapter.notifyDataSetChanged()
        findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText()
    }

    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only events with type 7 and resultType 8 are handled. That resultType is the same 8
        // passed to SearchQrCodeFragment.newInstance by the scan button. The code is placed in the
        // field with the cursor at the end, then searched like typed input.
        if (event.type == 7 && event.resultType == 8) {
            val code = event.data
            findViewById<AppCompatEditText>(R.id.keyword_et).setText(code)
            findViewById<AppCompatEditText>(R.id.keyword_et).setSelection(findViewById<AppCompatEditText>(R.id.keyword_et).length())
            searchByKeyword()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the activity returns to the foreground, any leftover keyword is cleared and
        // the field refocused.
        resetKeywordInput()
    }

    private fun initScanButton() {
        // The count arrives in a callback, and the button is re-found then. It is shown only when
        // scanning is not disabled in AppConfig and the count is above zero.
        ClickUtil.queryScanDeviceCount(object : CountListener {
            override fun onCount(count: Int) {
                if (findViewById<AppCompatImageButton>(R.id.scan_ib) != null) {
                    if (!AppConfig.disableScan && count > 0) {
                        findViewById<AppCompatImageButton>(R.id.scan_ib).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatImageButton>(R.id.scan_ib).visibility = View.GONE
                    }
                }
            }
        })
    }
}
