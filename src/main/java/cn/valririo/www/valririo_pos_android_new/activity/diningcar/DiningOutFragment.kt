/*
 * Builds a batch of products to load onto a dining car and submits it as one out order. A product
 * chosen in the embedded DiningProductView is added with the join button. The first add to an
 * empty batch, and every submit, first queries today's dining car orders and stops while any order
 * still has no total receipts. Submitting asks for confirmation, maps each product to an out-order
 * item, posts the order and reports the outcome to the tracker. On success it clears the batch,
 * posts a DiningCarOutOrderEvent on the bus and redraws the list; the static
 * DiningCarMainActivity.isRecognizing flag is held for the length of the request.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.analytics.AiDiningCarTracker
import callback.ApiCallback
import callback.ResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.mo.diningCar.DiningCarOutOrder
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.DiningProductView
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.util.UidUtil
import cn.valririo.www.vo.SdkProduct
import app.dining.adapter.DiningCarApi
import app.dining.adapter.DiningProductAdapter
import app.dining.adapter.ToastUtil
import event.DiningCarOutOrderEvent
import java.math.BigDecimal
import logging.AppLog
import order.OrderNoUtil
import ram.AppState
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

/**
 * @desc 餐车出库页面
 */
class DiningOutFragment : DiningCarBaseFragment(), View.OnClickListener {

    /**
     * Picker view, created and attached in onViewCreated; it is null before then, and addProduct
     * and the join button force-unwrap it.
     */
    private var productView: DiningProductView? = null
    /**
     * A new adapter is built by refreshProductList on every add, so this always points to the one
     * currently on the list; it can be read from outside but is set only here.
     */
    var orderAdapter: DiningProductAdapter? = null
        private set
    /**
     * The unsent batch; the adapter wraps this same list, so removals through its callback and the
     * clear after a submit change what is displayed.
     */
    private val products:MutableList<Product> = mutableListOf()

    /**
     * Shows loading, queries today's orders and calls callback.success only when the query
     * succeeds and no order is still open; in every other case it calls callback.error with a
     * message.
     */
    private fun checkOutOrderState(callback: ResultCallback) {
        showLoading()
        // The query range is the current date string with fixed start and end times appended.
        var currentDate = TimeUtil.getDateStr()
        DiningCarApi.queryDiningCarOrderPage(
            currentDate + " 00:00:00", currentDate + " 24:00:00",
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    // Callbacks can arrive after the fragment is gone; returning here skips
                    // hideLoading and the caller's callback.
                    if (!isAlive) return
                    hideLoading()
                    AppLog.info("kzw---->raw = " + response.raw)
                    if (response.isSuccess) {
                        val diningCarOrderPages = response.getResult() as DiningCarOrderPages
                        // An order without total receipts has not been checked back in yet
                        var hasUnpaidDiningCar = false
                        // A null or empty order list counts as no open order, so the check passes.
                        if (ListUtils.isNotEmpty(diningCarOrderPages.diningCarOrders)) {
                            for (diningCarOrder in diningCarOrderPages.diningCarOrders!!) {
                                // Example: two orders today with receipts 120 and null; the second
                                // sets the flag and the caller gets the error instead of success.
                                // The loop keeps going over all orders after a match.
                                if (diningCarOrder.totalReceipts == null) {
                                    hasUnpaidDiningCar = true
                                }
                            }
                        }
                        if (hasUnpaidDiningCar) {
                            // The caller shows this text as the title of a DiningWarningDialog.
                            callback.error("不允许同时多个餐车出库，请先完成上一餐车的入库")
                            return
                        }
                        callback.success()
                    } else {
                        callback.error(response.allErrorMessage)
                    }
                }

                override fun error(response: ApiRespondData<*>) {
                    if (!isAlive) return
                    hideLoading()
                    callback.error(response.allErrorMessage)
                }

            })
    }

    /**
     * Reached directly when the batch already has entries, or after a passed open-order check when
     * it was empty. Resets the picker quantity, stores the image URL from the main activity's
     * saveProductImage, appends, redraws and rebinds the picker with nulls.
     */
    private fun addProduct(product: Product) {
        productView!!.resetQty()
        context?.let { ToastUtil.show(it, "加入成功!") }
        // Assumes the host is DiningCarMainActivity; any other host makes this cast throw.
        val mainActivity = activity as DiningCarMainActivity
        val sdkProduct = product.sdkProduct
        product.imgUrl = mainActivity.saveProductImage(sdkProduct)
        // Entries are not merged: adding the same product twice gives two rows.
        products.add(product)
        refreshProductList()
        onProductRecommend(null, null)
    }

    /**
     * Swaps in a new adapter over products, shows the list and hides the empty text, scrolls to
     * the last row and updates the count line.
     */
    private fun refreshProductList() {
        orderAdapter =
            DiningProductAdapter(activity, products, object : DiningProductAdapter.ProductRemoveListener {
                // Removes by equality, redraws the same adapter, switches to the empty text once
                // nothing is left and refreshes the count.
                override fun onProductRemove(product: Product?) {
                    products.remove(product)
                    orderAdapter?.notifyDataSetChanged()
                    if (ListUtils.isEmpty(products)) {
                        requireView().findViewById<ListView>(ViewIds.product_lv)
                            .visibility = View.GONE
                        requireView().findViewById<TextView>(ViewIds.empty_tv)
                            .visibility = View.VISIBLE
                    }
                    // The count is the number of entries, not the sum of quantities: two entries
                    // of qty 3 each show 2.
                    requireView().findViewById<TextView>(ViewIds.total_num_tv)
                        .text = getString(R.string.dining_total_num, products.size)
                }
            })
        requireView().findViewById<ListView>(ViewIds.product_lv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.empty_tv).visibility = View.GONE
        requireView().findViewById<ListView>(ViewIds.product_lv).adapter = orderAdapter
        // Scrolls so the entry just appended is visible.
        requireView().findViewById<ListView>(ViewIds.product_lv)
            .setSelection(orderAdapter!!.count - 1)
        requireView().findViewById<TextView>(ViewIds.total_num_tv).text =
            getString(R.string.dining_total_num, products.size)
    }

    /**
     * Run by the out button. An empty batch only shows a toast; otherwise the open-order check
     * runs again at submit time, not only at the first add.
     */
    private fun submitOutOrder() {
        if (ListUtils.isNotEmpty(products)) {
            checkOutOrderState(object : ResultCallback {
                override fun success() {
                    var dialog = DiningWarningDialog()
                    dialog.setTitle("确认出库？")
                    dialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                        override fun onCancel() {
                        }

                        override fun onDismiss() {
                        }

                        // Runs only on confirmation; cancel and dismiss do nothing and leave the
                        // batch as it is.
                        override fun onResult(data: Intent?) {
                            showLoading("正在出库中...")
                            // Set before the request and cleared again in each callback branch
                            // below.
                            DiningCarMainActivity.isRecognizing = true
                            // Each product becomes one item with sdk uid, barcode, name, sell
                            // price, quantity, unit uid and unit name, image URL, and one field
                            // passed empty.
                            val outOrderItems = products.map { product ->
                                DiningCarOutOrderItem(
                                    product.sdkProduct.uid,
                                    product.sdkProduct.barcode,
                                    product.sdkProduct.name,
                                    product.sdkProduct.sellPrice,
                                    product.qty,
                                    product.productUnitUid,
                                    "",
                                    product.imgUrl,
                                    DiningCarMainActivity.unitNameOf(product.productUnitUid),
                                )
                            }

                            // The order number is made locally; the record uid comes from
                            // UidUtil.nextId, the user from the logged-in account, and two text
                            // fields are left empty.
                            val orderNo =
                                OrderNoUtil.generateOrderNo(false, null, null)
                            // The same timestamp goes into the order and into the bus event.
                            var currentDatetime = TimeUtil.now()
                            val diningCarOutOrder = DiningCarOutOrder(
                                AppState.loginAccount.userId,
                                UidUtil.nextId(),
                                "",
                                orderNo,
                                "",
                                currentDatetime,
                                outOrderItems
                            )
                            DiningCarApi.addDiningCarOutOrder(
                                diningCarOutOrder,
                                object : ApiCallback {
                                    // isSuccess decides between the clear-and-notify path and the
                                    // failure path; both report to the tracker under the stage
                                    // name addDiningCardOrder.
                                    override fun success(response: ApiRespondData<*>?) {
                                        hideLoading()
                                        if (response!!.isSuccess) {
                                            reportOutOrderResult(
                                                diningCarOutOrder,
                                                "success",
                                                "addDiningCardOrder",
                                                null,
                                            )
                                            // The batch is emptied and recognition let go in any
                                            // case; UI cleanup runs only while the fragment is still
                                            // attached to an activity.
                                            products.clear()
                                            DiningCarMainActivity.isRecognizing = false
                                            activity?.run {
                                                hideLoading()
                                                // Publishes the submitted order and its timestamp on
                                                // the shared bus for any subscriber.
                                                BusProvider.getInstance()
                                                    .post(
                                                        DiningCarOutOrderEvent(
                                                            currentDatetime,
                                                            diningCarOutOrder
                                                        )
                                                    )
                                                // The emptied batch is shown; the next add goes
                                                // through the open-order check again.
                                                refreshProductList()
                                                onProductRecommend(null, null)
                                                // Inside run, this is the activity, so the fragment
                                                // is named explicitly for getString.
                                                ToastUtil.show(this, this@DiningOutFragment.getString(R.string.dining_car_out_success))
                                            }
                                        } else {
                                            // On a rejected request the batch is kept, so the same
                                            // products can be submitted again; the server message
                                            // is both logged and shown.
                                            reportOutOrderResult(
                                                diningCarOutOrder,
                                                "fail",
                                                "addDiningCardOrder",
                                                response.volleyErrorMessage,
                                            )
                                            DiningCarMainActivity.isRecognizing = false
                                            showToast(response.volleyErrorMessage)
                                        }
                                    }

                                    // Transport error: reported as fail with the same stage; the
                                    // batch is kept and the flag released.
                                    override fun error(response: ApiRespondData<*>?) {
                                        reportOutOrderResult(
                                            diningCarOutOrder,
                                            "fail",
                                            "addDiningCardOrder",
                                            response?.volleyErrorMessage,
                                        )
                                        hideLoading()
                                        showToast(response!!.volleyErrorMessage)
                                        DiningCarMainActivity.isRecognizing = false
                                    }

                                })
                        }

                    })
                    // The confirmation dialog only appears after the open-order check passes.
                    dialog.showFrom(this@DiningOutFragment)
                }

                // Check failure or query error: the message becomes the dialog title, and the
                // concatenation turns a null message into a non-null string.
                override fun error(msg: String?) {
                    var dialog = DiningWarningDialog()
                    dialog.setTitle(msg + "")
                    dialog.showFrom(this@DiningOutFragment)
                }

            })
        } else {
            showToast("请先添加出库商品")
        }
    }

    /**
     * Tracker order id: the record uid as text when it is positive, else the main activity's
     * session id, else "0". Example: uid 0 with no DiningCarMainActivity host gives "0".
     */
    private fun orderIdOf(uid: Long?): String {
        return if (uid != null && uid > 0L) {
            uid.toString()
        } else {
            val mainActivity = activity as? DiningCarMainActivity
            mainActivity?.getSessionId() ?: "0"
        }
    }

    /**
     * Sends one tracker event per submit outcome, with the resolved id, result, stage, uid, order
     * number, item count, API error and a fixed label.
     */
    private fun reportOutOrderResult(
        diningCarOutOrder: DiningCarOutOrder,
        result: String?,
        stage: String?,
        apiError: String?,
    ) {
        AiDiningCarTracker.logOutOrderResult(
            orderIdOf(diningCarOutOrder.uid),
            result,
            stage,
            diningCarOutOrder.uid,
            diningCarOutOrder.orderNo,
            diningCarOutOrder.items.size,
            apiError,
            "AI餐车出库结果",
        )
    }

    /**
     * Scale readings from the base fragment go straight to the picker and are dropped while it is
     * null.
     */
    override fun onWeightChanged(weight: BigDecimal) {
        productView?.updateWeight(weight)
    }

    /**
     * Both buttons ignore rapid repeat taps through ClickUtil.isFastClick before doing anything.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.join_btn -> {

                if (ClickUtil.isFastClick()) return

                val product = productView!!.getCurrentProduct()
                // With no current product in the picker the tap is ignored without feedback.
                if(product != null) {
                    // Only the first add to an empty batch goes through the open-order check;
                    // later adds go straight in.
                    if (ListUtils.isEmpty(products)) {
                        checkOutOrderState(object : ResultCallback {
                            override fun success() {
                                addProduct(product)
                            }

                            override fun error(msg: String?) {
                                var dialog = DiningWarningDialog()
                                dialog.setTitle(msg + "")
                                dialog.showFrom(this@DiningOutFragment)
                            }

                        })
                    } else {
                        addProduct(product)
                    }
                }
            }
            R.id.out_btn -> {
                if (ClickUtil.isFastClick()) return
                submitOutOrder()
            }
        }
    }

    /**
     * Inflates the layout into the inherited rootView and runs initViews; the picker is wired
     * later in onViewCreated, where requireView works.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dining_out, container, false)
        AppLog.info("mxq DiningOutFragment onCreateView")
        initViews()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLog.info("mxq DiningOutFragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Created with the activity context, attached to the main activity, then placed in the
        // content frame.
        productView = DiningProductView.createView(activity)
        productView?.let {
            it.attachActivity(activity as DiningCarMainActivity)
        }
        requireView().findViewById<FrameLayout>(ViewIds.content_fl).addView(productView)
        requireView().findViewById<AppCompatButton>(ViewIds.join_btn).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ViewIds.out_btn).setOnClickListener(this)
    }

    /**
     * addProduct and the submit path call this with two nulls after each change to the batch.
     */
    override fun onProductRecommend(sdkProduct: SdkProduct?, recommendList: List<String>?) {
        productView?.bindProduct(sdkProduct, recommendList)
    }
}
