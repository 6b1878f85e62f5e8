/*
 * Renders one product card on the dining cart screen and turns its state into a Product for the
 * sale. A caller inflates it with createView, calls attachActivity, then feeds it products through
 * bindProduct or setCurrentProduct and scale readings through updateWeight and setPeelingWeight.
 * bindProduct decides from the unit text whether the card counts pieces or uses the scale, and
 * that flag steers the display, the button handlers and getCurrentProduct. The recommendation
 * strip is rebuilt on each bind from a deduplicated barcode list. Every view lookup goes through
 * findCachedView, and most user actions raise the static DiningCarMainActivity.isRecognizing flag.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.db.ProductDataManager
import app.db.ProductImageHelper
import app.db.ProductUnitManager
import app.dining.adapter.DiningCarApi
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarSellFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.QuantityFormat
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkProduct

import api.ApiConfig
import logging.AppLog
import ram.CurrencyConstants
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

import java.math.BigDecimal

/**
 * Holds one bound product and the latest net scale reading, and also acts as the click listener
 * for the hand_add button.
 */
class DiningProductView(context: Context?, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet), View.OnClickListener {
    private var currentSdkProduct: SdkProduct? = null
    private var activity: DiningCarMainActivity? = null
    private var numericKeypad: NumberKeyboard? = null
    /**
     * One of the MODE_* constants. It is set only by setCurrentMode and changes whether a zero
     * quantity or a zero weight is accepted.
     */
    private var currentMode: Long = MODE_NONE

    /**
     * True when the bound product's unit is a piece unit. bindProduct resets it to false and then
     * sets it again from the unit.
     */
    private var counting: Boolean = false
    /**
     * This tare is subtracted from every later updateWeight reading. A nonzero value also makes
     * showWeightMode show the tare label.
     */
    private var peelingWeight = BigDecimal.ZERO
    /**
     * The current product's barcode comes first, followed by distinct recommended barcodes. The
     * strip shows every entry except the current one.
     */
    private val recommendBarcodes = ArrayList<String>()
    /**
     * Created on first lookup. It maps view ids to views found under this layout.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Net weight, meaning the raw reading minus the tare at the time of the reading. It is the
     * quantity used in weight mode.
     */
    private var lastWeight = BigDecimal.ZERO

    /**
     * Swaps the card to a tapped recommended product. The strip is kept, so the product that was
     * shown moves into it.
     */
    private class RecommendClickListener(
            private val product: SdkProduct,
            private val view: DiningProductView
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (ClickUtil.isFastClick()) return
            DiningCarMainActivity.isRecognizing = true
            // This copies the list before bindProduct clears recommendBarcodes. Example: with [A,
            // B, C] and a tap on B, the card binds B and the strip then shows A and C.
            val list = view.recommendBarcodes.filter { it != product.barcode }
            view.bindProduct(product, list)
        }
    }

    var isCounting: Boolean
        get() = counting
        set(value) {
            this.counting = value
        }

    /**
     * The setter only stores the value. The tare label is left as it is; use setPeelingWeight to
     * update both.
     */
    var mPeelingWeight: BigDecimal
        get() = peelingWeight
        set(value) {
            this.peelingWeight = value
        }

    var mCurrentSdkProduct: SdkProduct?
        get() = currentSdkProduct
        set(value) {
            this.currentSdkProduct = value
        }

    /**
     * Sets the default drawable first, so the placeholder shows while loading and when the product
     * has no image path. The URL is the API image prefix joined directly to the path.
     */
    private fun loadProductImage(productIv: RoundAngleImageView, sdkProduct: SdkProduct) {
        val image = ProductImageHelper.getInstance().getProductImage(sdkProduct)
        productIv.setDefaultImageResId(R.drawable.product_bg_big_food)
        if (image?.path != null) {
            productIv.setImageUrl("${ApiConfig.getImageUrlPrefix()}${image.path}", ManagerApp.getImageLoader())
        } else {
            productIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Opens a number keyboard bound to the quantity text and keeps it in numericKeypad. The flag
     * stays raised until the keyboard is dismissed.
     */
    private fun showQtyKeypad() {
        DiningCarMainActivity.isRecognizing = true
        NumberKeyboard(findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).apply {
            this@DiningProductView.numericKeypad = this
            setOnDismissListener(DismissListener)
        }.show()
    }

    /**
     * Shared by every keyboard this view opens. Closing any of them lowers the recognizing flag.
     */
    private object DismissListener : NumberKeyboard.NumberKeyboardDismissListener {
        override fun onDismiss() {
            DiningCarMainActivity.isRecognizing = false
        }
    }

    /**
     * Rebuilds the list in place while skipping empty and repeated entries. Example: barcode A
     * with the list [B, A, "", B] gives [A, B].
     */
    private fun updateRecommendBarcodes(sdkProduct: SdkProduct, recommendList: List<String>?) {
        recommendBarcodes.clear()
        if (StringUtil.isNotEmpty(sdkProduct.barcode)) {
            recommendBarcodes.add(sdkProduct.barcode)
        }
        if (ListUtils.isNotEmpty(recommendList)) {
            for (barcode in recommendList!!) {
                if (StringUtil.isNotEmpty(barcode) && !recommendBarcodes.contains(barcode)) {
                    recommendBarcodes.add(barcode)
                }
            }
        }
    }

    /**
     * Opens the product picker fragment on the attached activity, so attachActivity must have been
     * called first. Choosing a product binds it through setCurrentProduct.
     */
    private fun showSellFragment() {
        DiningCarSellFragment().apply {
            setOnResultListener(object : BaseFragment.OnResultListener {
                override fun onResult(resultCode: Int, intent: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        // On RESULT_OK the intent must be present and must carry a SdkProduct
                        // under "sdkproduct", otherwise the !! or the cast throws.
                        this@DiningProductView.setCurrentProduct(intent!!.getSerializableExtra("sdkproduct") as SdkProduct)
                    }
                }
            })
        }.let {
            activity!!.addFragment(it, false)
        }
    }

    /**
     * Weight mode swaps the quantity editor for the weight text and shows the tare label only when
     * a tare is set. Count mode hides both weight labels.
     */
    private fun showWeightMode(showWeightTv: Boolean) {
        if (showWeightTv) {
            (findCachedView(ViewIds.qty_ll) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.weight_tv) as TextView).visibility = View.VISIBLE
            if (peelingWeight != BigDecimal.ZERO) {
                (findCachedView(ViewIds.peel_weight_tv) as TextView).visibility = View.VISIBLE
            }
        } else {
            (findCachedView(ViewIds.qty_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.weight_tv) as TextView).visibility = View.GONE
            (findCachedView(ViewIds.peel_weight_tv) as TextView).visibility = View.GONE
        }
    }

    /**
     * Looks up each barcode except the current one among enabled products. Barcodes with no
     * enabled product are dropped, and an empty result hides the whole strip.
     */
    private fun showRecommendProducts(currentProduct: SdkProduct) {
        (findCachedView(ViewIds.recommend_ll) as LinearLayout).removeAllViews()

        val products = recommendBarcodes.filter { it != currentProduct.barcode }
                .mapNotNull { ProductDataManager.getInstance().queryProduct("barcode=? AND enable=?", arrayOf(it, "1")) }

        if (ListUtils.isEmpty(products)) {
            (findCachedView(ViewIds.recommend_scroll) as HorizontalScrollView).visibility = View.GONE
            return
        }

        (findCachedView(ViewIds.recommend_scroll) as HorizontalScrollView).visibility = View.VISIBLE

        // Inflates one tile per product into recommend_ll, using the attached activity as the
        // inflater context.
        products.forEach { product ->
            LayoutInflater.from(activity).inflate(
                    R.layout.item_dining_recommend_product,
                    findCachedView(ViewIds.recommend_ll) as LinearLayout,
                    false
            ).also { view ->
                val productIv = view.findViewById<RoundAngleImageView>(R.id.product_iv)
                view.findViewById<TextView>(R.id.name_tv).text = product.name
                loadProductImage(productIv, product)
                view.setOnClickListener(RecommendClickListener(product, this))
                (findCachedView(ViewIds.recommend_ll) as LinearLayout).addView(view)
            }
        }
    }

    /**
     * Checks the bound product and the scale or keypad state. It returns a Product with a quantity
     * and a unit, or it shows a toast and returns null.
     */
    fun getCurrentProduct(): Product? {
        if (currentSdkProduct == null) {
            activity!!.showToast("请先添加商品")
            return null
        }

        val unit = currentSdkProduct!!.attribute3
        // The unit is read from attribute3 and must be exactly "个" or "kg".
        if (TextUtils.isEmpty(unit) || ("个" != unit && "kg" != unit)) {
            activity!!.showToast("商品单位必需是：kg或个 请到云后台修改 商品资料->自定义2")
            return null
        }

        val units = ProductUnitManager.getInstance().getProductUnits()
        if (ListUtils.isEmpty(units)) {
            activity!!.showToast("请到商品资料->主单位->编辑->新增单位：${if (counting) "个" else "kg"}")
            return null
        }

        // The unit list must include the unit name for the current mode, "个" when counting and
        // "kg" otherwise.
        if (!units.any { it.name == if (counting) "个" else "kg" }) {
            activity!!.showToast("请到商品资料->主单位->编辑->新增单位：${if (counting) "个" else "kg"}")
            return null
        }

        var productUnitUid = -1L
        var productUnitName = ""
        val quantity: BigDecimal

        // In count mode the quantity is the keypad text. Text that is not a number makes
        // BigDecimal throw NumberFormatException.
        if (counting) {
            val qtyStr = (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text.toString()
            // In hand and weight modes a quantity of zero is accepted
            if (StringUtil.isEmpty(qtyStr) ||
                (if (currentMode == MODE_HAND || currentMode == MODE_WEIGHT)
                    BigDecimal(qtyStr).compareTo(BigDecimal.ZERO) < 0
                else
                    BigDecimal(qtyStr).compareTo(BigDecimal.ZERO) <= 0)) {
                activity!!.showToast("请输入数量")
                return null
            }

            quantity = BigDecimal(qtyStr)
            productUnitName = "个"
            productUnitUid = DiningCarMainActivity.pieceUnitUid
            // When the piece unit id is still -1, it starts a lookup through DiningCarApi and
            // returns null, so the product is not returned on this call.
            if (productUnitUid == -1L) {
                DiningCarApi.findPcsUnit()
                return null
            }
        } else {
            // In weight mode the quantity is the net weight. A negative weight is rejected, and
            // zero is rejected outside hand and weight modes.
            if (lastWeight.compareTo(BigDecimal.ZERO) < 0) {
                activity!!.showToast("电子称重量错误")
                return null
            }
            if (lastWeight.compareTo(BigDecimal.ZERO) == 0 &&
                (currentMode != MODE_HAND && currentMode != MODE_WEIGHT)) {
                activity!!.showToast("电子秤无读数")
                return null
            }
            // Even a valid reading is refused until the activity reports a stable scale.
            if (!activity!!.isWeightStable()) {
                activity!!.showToast("电子称未稳定")
                return null
            }

            quantity = lastWeight
            productUnitName = "kg"
            productUnitUid = DiningCarMainActivity.kgUnitUid
            if (productUnitUid == -1L) {
                DiningCarApi.findKgUnit()
                return null
            }

            val weightPriceStr = currentSdkProduct?.attribute2
            if (!StringUtil.isNotEmpty(weightPriceStr)) {
                activity!!.showToast("请到云端后台设置称重价:商品资料->自定义1")
                return null
            }
            if (!NumberUtil.isNumber(weightPriceStr)) {
                activity!!.showToast("商品价格格式不正确，请到云后台修改 商品资料->自定义1")
                return null
            }
            // The weight price comes from attribute2 and overwrites sellPrice on the bound
            // SdkProduct itself, so the change stays after this call.
            currentSdkProduct?.sellPrice = NumberUtil.parseDecimal(weightPriceStr)
        }

        return Product(currentSdkProduct, quantity)
                .apply {
                    this.productUnitUid = productUnitUid
                    this.productUnitName = productUnitName
                }
    }

    /**
     * Binds a product, or null, to the card. It rebuilds the recommendations, picks count or
     * weight mode, and replaces the click handlers, so listeners from an earlier product never
     * stack up.
     */
    fun bindProduct(sdkProduct: SdkProduct?, recommendList: List<String>?) {
        mCurrentSdkProduct = sdkProduct
        counting = false

        if (sdkProduct != null) {
            updateRecommendBarcodes(sdkProduct, recommendList)

            (findCachedView(ViewIds.product_item_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.empty_ll) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.replace_iv) as ImageView).apply {
                visibility = View.VISIBLE
                showRecommendProducts(sdkProduct)
                setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    showSellFragment()
                }
            }

            (findCachedView(ViewIds.product_name_tv) as TextView).text = sdkProduct.name

            // The count or weight choice is made here from attribute3. The later branch and
            // getCurrentProduct both depend on it.
            counting = DiningCarMainActivity.isPieceUnit(currentSdkProduct?.attribute3)
            val unit = currentSdkProduct?.attribute3

            if (counting) {
                (findCachedView(ViewIds.product_price_tv) as TextView).text =
                    "${CurrencyConstants.symbol}${NumberUtil.formatDecimal(sdkProduct.sellPrice)}/$unit"

                showWeightMode(false)
                (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    showQtyKeypad()
                }
                (findCachedView(ViewIds.reduce_iv) as AppCompatImageView).setOnClickListener {
                    // Minus lowers the quantity by one only while it is above zero, so it can
                    // reach 0 but never go below it. Text that cannot be parsed counts as 0 and is
                    // left unchanged.
                    val qty = NumberUtil.parseDecimalOrDefault(
                        (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text.toString(),
                        BigDecimal.ZERO
                    )
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text =
                            NumberUtil.formatDecimal(qty.subtract(BigDecimal.ONE))
                    }
                }
                (findCachedView(ViewIds.add_iv) as AppCompatImageView).setOnClickListener {
                    // Text that cannot be parsed counts as 1, so one tap on plus shows 2. Valid
                    // text such as 3 becomes 4.
                    val qty = NumberUtil.parseDecimalOrDefault(
                        (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text.toString(),
                        BigDecimal.ONE
                    )
                    (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text =
                        NumberUtil.formatDecimal(qty.add(BigDecimal.ONE))
                }
            } else {
                AppLog.info("dev----->attribute1 = ${sdkProduct.attribute2}")
                // In weight mode the price label shows the raw attribute2 text unformatted, or
                // "--" when it is empty.
                val price = if (StringUtil.isNotEmpty(sdkProduct.attribute2)) {
                    "${CurrencyConstants.symbol}${sdkProduct.attribute2}"
                } else {
                    "--"
                }
                (findCachedView(ViewIds.product_price_tv) as TextView).text =
                    "$price/${if (TextUtils.isEmpty(unit)) "--" else unit}"

                showWeightMode(true)
                (findCachedView(ViewIds.weight_tv) as TextView).text =
                    "${NumberUtil.formatDecimal(lastWeight)}${if (TextUtils.isEmpty(unit)) "--" else unit}"
            }

            val productImage = ProductImageHelper.getInstance().getProductImage(sdkProduct)
            val productImg = findCachedView(ViewIds.img) as RoundAngleImageView
            productImg.setDefaultImageResId(R.drawable.product_bg_big_food)

            // Both the helper result and its path must be present. Otherwise the URL is cleared
            // and only the default drawable shows.
            if (productImage != null && productImage.path != null) {
                val path = "${ApiConfig.getImageUrlPrefix()}${productImage.path}"
                AppLog.info("imgUrl = $path")
                productImg.setImageUrl(path, ManagerApp.getImageLoader())
            } else {
                productImg.setImageUrl(null, ManagerApp.getImageLoader())
            }
        } else {
            // A null product clears the recommendations and shows the empty state.
            // Nothing is chosen or edited on an empty card: recognitions bind again.
            DiningCarMainActivity.isRecognizing = false
            recommendBarcodes.clear()
            (findCachedView(ViewIds.recommend_ll) as LinearLayout).removeAllViews()
            (findCachedView(ViewIds.recommend_scroll) as HorizontalScrollView).visibility = View.GONE
            (findCachedView(ViewIds.product_item_ll) as LinearLayout).visibility = View.GONE
            (findCachedView(ViewIds.empty_ll) as LinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Only the hand_add button is handled here. A fast repeat click is ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            if (it.id == R.id.hand_add) {
                if (ClickUtil.isFastClick()) return
                showSellFragment()
            }
        }
    }

    /**
     * Registers this view on the event bus and stores the activity that later calls dereference
     * with !!. Call unregisterBus when the view is done.
     */
    fun attachActivity(activity: DiningCarMainActivity?) {
        BusProvider.getInstance().register(this)
        this.activity = activity
        findCachedView(ViewIds.hand_add).let {
            (it as TextView).setOnClickListener(this)
        }
    }

    /**
     * Hand mode hides the hand_add button. No mode makes it visible again.
     */
    fun setCurrentMode(mode: Long) {
        currentMode = mode
        if (mode == MODE_HAND) {
            (findCachedView(ViewIds.hand_add) as TextView).visibility = View.GONE
        }
    }

    /**
     * Raises the recognizing flag and binds the product with no extra recommendations, so only its
     * own barcode seeds the list.
     */
    fun setCurrentProduct(sdkProduct: SdkProduct?) {
        DiningCarMainActivity.isRecognizing = true
        bindProduct(sdkProduct, null)
    }

    /**
     * A tare is kept only in weight mode and only when it is positive. Any other call clears it to
     * zero and hides the label. The new tare applies to later readings only.
     */
    fun setPeelingWeight(peelingWeight: BigDecimal?) {
        if (!counting && peelingWeight != null && peelingWeight.compareTo(BigDecimal.ZERO) > 0) {
            (findCachedView(ViewIds.peel_weight_tv) as TextView).apply {
                visibility = View.VISIBLE
                text = QuantityFormat.getString(
                    R.string.dining_car_peeling_weight_deducted,
                    NumberUtil.formatWeight(peelingWeight)
                )
            }
            mPeelingWeight = peelingWeight
        } else {
            mPeelingWeight = BigDecimal.ZERO
            (findCachedView(ViewIds.peel_weight_tv) as TextView).visibility = View.GONE
        }
    }

    /**
     * Stores the net weight straight away and updates the labels later on the UI thread. Example:
     * a reading of 1.2345 with no tare displays as 1.234kg under HALF_DOWN rounding.
     */
    fun updateWeight(weight: BigDecimal) {
        lastWeight = weight.subtract(peelingWeight)
        rootView.post {
            if (isCounting) {
                showWeightMode(false)
            } else {
                showWeightMode(true)
                (findCachedView(ViewIds.weight_tv) as TextView).text =
                    "${lastWeight.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString()}kg"
            }
        }
    }

    // Looks a view up by id once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // A null lookup result is stored but still counts as a miss, so the next call searches
        // again.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Puts the quantity text back to 1. The count stored elsewhere is not touched.
     */
    fun resetQty() {
        (findCachedView(ViewIds.product_qty_tv) as AppCompatTextView).text = "1"
    }

    /**
     * Undoes the registration made in attachActivity.
     */
    fun unregisterBus() {
        BusProvider.getInstance().unregister(this)
    }

    companion object {
        /**
         * These mode values are compared against currentMode. Only hand and weight are exposed
         * through the getters below.
         */
        private const val MODE_NONE = 0L
        private const val MODE_READY = 1L
        private const val MODE_HAND = 2L
        private const val MODE_WEIGHT = 3L

        /**
         * The root of dining_in_product_item must be a DiningProductView, otherwise the cast
         * throws. The view is inflated without a parent.
         */
        fun createView(context: Context?): DiningProductView {
            return LayoutInflater.from(context).inflate(
                R.layout.dining_in_product_item,
                null
            ) as DiningProductView
        }

        /**
         * These give callers the private mode values to pass to setCurrentMode.
         */
        fun getModeHand(): Long = MODE_HAND
        fun getModeWeight(): Long = MODE_WEIGHT
    }
}
