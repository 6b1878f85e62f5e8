/*
 * Drives the dining-cart check-in screen, where goods that went out on a cart are weighed back in
 * and the cart's takings are settled. requestOutOrders fetches yesterday's and today's out-orders
 * and keeps only those without total receipts. The user picks one in a dialog, and it becomes
 * currentOrder. Pressing join matches the product shown in productView to a line of that order and
 * fills in its back and sold quantities. The out button checks that every line is filled, then
 * runs three chained remote calls: online takings, line back quantities, and the order handover.
 * It then records the cash as a local sale ticket and clears currentOrder.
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
import cn.leapad.valririo.checkout.discount.DiscountResult
import cn.leapad.valririo.sync.entity.SyncUserTicketTag
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.diningCar.DiningCarHandover
import cn.valririo.www.mo.diningCar.DiningCarInOrder
import cn.valririo.www.mo.diningCar.DiningCarInOrderItem
import cn.valririo.www.mo.diningCar.DiningCarOrder
import cn.valririo.www.mo.diningCar.DiningCarOrderItem
import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.DiningProductView
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicketPayment
import app.db.ProductDataManager
import app.db.SyncUserTicketTagDao
import app.dining.adapter.DiningCarApi
import app.dining.adapter.DiningItemAdapter
import app.dining.adapter.ToastUtil
import event.DiningHandoverResultEvent
import event.DiningInOrderEvent
import log.AppLogger
import logging.AppLog
import cn.valririo.www.otto.BusProvider
import dimen.ResourceUtil
import ram.AppState
import ticket.SellingTicket

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * 餐车入库页面
 */
class DiningInFragment : DiningCarBaseFragment(), View.OnClickListener {

    /**
     * Product panel created in onViewCreated and placed inside content_fl. The join button reads
     * its current product and quantity, onWeightChanged pushes scale readings into it, and
     * onProductRecommend binds a product to it or, given null, clears it.
     */
    private var productView: DiningProductView? = null

    // 当前出库单选中的条目
    private var currentOrderItem: DiningCarOrderItem? = null

    // 当前出库单
    private var currentOrder: DiningCarOrder? = null
    // 当前选中的出库单序号
    private var selectedPos: Int = 0

    /**
     * Rebuilt by every refreshOrderList call over the same items list of currentOrder. Because of
     * that, join only needs notifyDataSetChanged after changing a line's fields in place.
     */
    private var orderAdapter: DiningItemAdapter? = null

    /**
     * 解析餐车单标识 (UID > 订单号 > sessionId 兜底)
     */
    private fun resolveOrderTag(uid: Long?, orderNo: String?): String {
        // Only a positive uid is used. Zero, negative or null falls through to the order number.
        // For example, uid 0 with orderNo "A12" gives "A12".
        if (uid != null && uid > 0) return uid.toString()
        if (!orderNo.isNullOrEmpty()) return orderNo
        // The safe cast yields null when the host is not a DiningCarMainActivity or the fragment
        // is detached, and "0" is then the last fallback.
        return (activity as? DiningCarMainActivity)?.getSessionId() ?: "0"
    }

    /**
     * 根据当前识别的商品信息，查找需要更新的出库单对应的Item条目
     */
    private fun findOrderItem(product: Product): DiningCarOrderItem? {
        // Fast path for a line picked by hand through selectItem. When the shown product's barcode
        // matches that line, it is used even if it already has a back quantity, so weighing again
        // overwrites the earlier values.
        if (currentOrderItem != null && currentOrder != null && product.sdkProduct.barcode == currentOrderItem!!.productBarcode) {
            // A back quantity above the taken quantity aborts with a toast. The caller then also
            // shows its own "select an item" prompt, because null is returned.
            if (product.qty > currentOrderItem!!.takeQuantity) {
                showToast("入库量不能大于出库量，请检查")
                return null
            }
            // Confirms the picked line is still one of currentOrder's items. After another order
            // has been chosen, the old pick no longer matches, and the search below by barcode is
            // used instead.
            for (item in currentOrder!!.items) {
                if (currentOrderItem == item) {
                    return item
                }
            }
        }
        // With no order chosen there is nothing to match. The toast reuses the no-order text.
        if (currentOrder == null) {
            showToast(R.string.dining_car_out_none)
            return null
        }
        // Collects every line with the product's barcode, since one order may list the same
        // product on more than one line.
        val diningItems = arrayListOf<DiningCarOrderItem>()
        for (item in currentOrder!!.items) {
            if (product.sdkProduct.barcode == item.productBarcode) {
                diningItems.add(item)
            }
        }

        if (ListUtils.isEmpty(diningItems)) {
            showToast("入库单不存在该商品，请检查")
            return null
        }

        var needToast = false

        // Takes the first matching line that has no back quantity yet and whose taken quantity
        // covers the weighed quantity. Example: line A takes 2 and line B takes 5, both unfilled;
        // a weighed 3 skips A and returns B. If only A existed, needToast becomes true and null is
        // returned.
        for (item in diningItems) {
            if (item.backQuantity == null) {
                // 保护：入库量不能大于出库量
                if (product.qty > item.takeQuantity) {
                    needToast = true
                    continue
                } else {
                    return item
                }
            }
        }

        // The quantity toast appears only when some unfilled line was rejected for being too
        // small. When every matching line already has a back quantity, null is returned without
        // this toast.
        if (needToast) {
            showToast("入库量不能大于出库量，请检查")
        }

        return null
    }

    /**
     * 请求出库单
     */
    private fun requestOutOrders() {
        // Skips the request entirely once the fragment is no longer alive, so no loading indicator
        // is left behind.
        if (!isAlive) return
        showLoading("正在获取出库单...")

        // The start date is yesterday, formatted as yyyy-MM-dd. On the first day of the year, the
        // lenient default Calendar rolls day 0 back to the last day of the previous year.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1)
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val startTime = sdf.format(calendar.time)
        val endTime = TimeUtil.getDateStr()
        // The query window runs from the start of yesterday to the end of today. Both callbacks
        // check isAlive first, because the answer can arrive after the fragment's view is gone.
        DiningCarApi.queryDiningCarOrderPage(startTime + " 00:00:00", "$endTime 24:00:00", object : ApiCallback {
            override fun error(response: ApiRespondData<*>?) {
                if (!isAlive) return
                hideLoading()
                // The error path assumes a non-null response because of the !!, and shows the
                // network error text.
                showToast(response!!.volleyErrorMessage)
            }

            override fun success(response: ApiRespondData<*>?) {
                if (!isAlive) return
                hideLoading()
                AppLog.info("kvw---->raw = ${response?.raw}")
                // result is cast straight to DiningCarOrderPages. Any other payload type throws
                // ClassCastException here.
                if (response!!.isSuccess) {
                    val pages = response.result as DiningCarOrderPages
                    if (ListUtils.isNotEmpty(pages.diningCarOrders)) {
                        // 筛选出 未盘点的单子
                        val unsettledOrders = arrayListOf<DiningCarOrder>()
                        for (order in pages.diningCarOrders!!) {
                            // 总实收 为null，表示未盘点
                            if (order.totalReceipts == null) {
                                unsettledOrders.add(order)
                            }
                        }
                        if (ListUtils.isNotEmpty(unsettledOrders)) {
                            // 显示出库单选择
                            rootView.postDelayed(object : Runnable {
                                // Runs 500 ms after the response, posted on rootView, and checks
                                // isAlive again, because the fragment may have been destroyed
                                // during the delay.
                                override fun run() {
                                    if (!isAlive) return
                                    val pages = DiningCarOrderPages()
                                    pages.diningCarOrders = unsettledOrders
                                    // The dialog only sees the unsettled orders, wrapped in a
                                    // fresh pages object. selectedPos is passed as the preselected
                                    // row, so it is a position in this filtered list, not in the
                                    // server's full list.
                                    DiningOutOrderSelectDialog.newInstance(pages, selectedPos).apply {
                                        setActionListener(object : BaseDialogFragment.DialogActionListener {
                                            override fun onResult(data: Intent?) {
                                                data?.let {
                                                    // A null intent keeps the previous selectedPos. A
                                                    // missing "selectPos" extra gives -1, which the next
                                                    // check turns into the first order.
                                                    selectedPos = it.getIntExtra("selectPos", -1)
                                                }
                                                if (selectedPos == -1) {
                                                    selectedPos = 0
                                                }
                                                // Replaces the active order. currentOrderItem is
                                                // left unchanged, and findOrderItem's membership
                                                // loop stops an item from another order from
                                                // matching.
                                                currentOrder = unsettledOrders[selectedPos]
                                                // refreshTitle also rebuilds the item list for the
                                                // newly chosen order.
                                                refreshTitle()
                                            }

                                            // Cancelling or dismissing leaves currentOrder
                                            // untouched, so an order chosen earlier stays active.
                                            override fun onCancel() {
                                            }

                                            override fun onDismiss() {
                                            }

                                        })
                                    }.showFrom(this@DiningInFragment)
                                }
                            }, 500)


                        } else {
                            // Every order returned is already settled. The label and toast say
                            // there is no out-order, but currentOrder itself is not cleared here.
                            findViewCached<TextView>(R.id.current_order_tv)!!.apply {
                                text = getString(R.string.dining_car_out_none)
                            }
                            showToast(R.string.dining_car_out_none)
                        }

                    } else {
                        // The server returned no orders at all, which is handled the same way as
                        // the all-settled case.
                        findViewCached<TextView>(R.id.current_order_tv)!!.apply {
                            text = getString(R.string.dining_car_out_none)
                        }
                        showToast(R.string.dining_car_out_none)
                    }
                } else {
                    // The call reached the server but it reported failure, so only its error text
                    // is shown.
                    showToast(response.volleyErrorMessage)
                }
            }

        })
    }

    /**
     * 提交售卖结果
     */
    private fun submitHandover(userTicketTagUids: ArrayList<Long>, handover: DiningCarHandover) {
        // Records the cash part of the settlement as a local sale. It is called only after the
        // handover update succeeded. The ticket has one payment, using pay method code 1, for
        // handover.cashTotalAmount.
        val sdkTicketPayments: MutableList<SdkTicketPayment> = ArrayList(1)
        val sdkTicketPayment: SdkTicketPayment = SdkTicketPayment.getTicketPayment(
            SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1),
            handover.cashTotalAmount
        ) // payMode = 1现金支付
        sdkTicketPayments.add(sdkTicketPayment)
        // The ticket total equals the cash amount. The cart tag uids gathered by the out button
        // are attached so the ticket carries that label.
        val sellingTicket = SellingTicket(NumberUtil.generateUid(), handover.cashTotalAmount, sdkTicketPayments)
        sellingTicket.setUserTicketTagUids(userTicketTagUids)

        // 构造无码商品对象
        val sdkProduct = SdkProduct(NumberUtil.generateUid())
        sdkProduct.name = ResourceUtil.getString(R.string.no_code_product)
        sdkProduct.sellPrice = handover.cashTotalAmount
        sdkProduct.buyPrice = handover.cashTotalAmount
        sdkProduct.barcode = ""
        sdkProduct.setIsPoint(0)
        sdkProduct.stock = BigDecimal.ONE
        val product = Product(sdkProduct, BigDecimal.ONE)
        product.setIsNoCode(true)

        // sellingMrg is shared app-wide state. reset with pageTag empties any cart in progress
        // before this product is added, and calculate(false) then runs the discount pass over just
        // this item.
        AppState.sellingMrg.reset(true, pageTag)
        AppState.sellingMrg.addProduct(product, false)
        AppState.sellingMrg.calculate(false)
        val discountProducts: List<Product>? = AppState.sellingMrg.getCalculatedProducts()
        // When calculation produced products, they replace both salingPlus and resultPlus. The
        // ticket takes its products from resultPlus in either case.
        if (discountProducts != null) {
            AppState.sellingMrg.sellingData.salingPlus.clear()
            AppState.sellingMrg.sellingData.salingPlus.addAll(discountProducts)
            AppState.sellingMrg.sellingData.resultPlus.clear()
            AppState.sellingMrg.sellingData.resultPlus.addAll(discountProducts)
        }
        sellingTicket.setProducts(AppState.sellingMrg.sellingData.resultPlus)

        val discountResult: DiscountResult? = AppState.sellingMrg.sellingData.discountResult
        // Tax, service fee and rounding are copied only when the discount pass left a result.
        // Otherwise the ticket keeps whatever defaults SellingTicket has.
        if (discountResult != null) {
            sellingTicket.setTaxFee(discountResult.taxFee)
            sellingTicket.setServiceFee(discountResult.serviceFee)
            sellingTicket.setRounding(discountResult.rounding)
        }

        // The ticket is settled without printing.
        sellingTicket.setNeedPrint(false)
        sellingTicket.settle()
    }

    /**
     * Marks the line as the current pick before the product lookup. A disabled or deleted product
     * therefore still leaves currentOrderItem set, even though nothing is shown.
     */
    private fun selectItem(item: DiningCarOrderItem) {
        val product: SdkProduct?
        currentOrderItem = item
        product = ProductDataManager.getInstance().queryByBarcode(item.productBarcode)
        if (product == null) {
            showToast("商品已禁用或删除，请检查")
            return
        }
        // isRecognizing is raised before the product is pushed to the panel, the same as in the
        // join branch.
        DiningCarMainActivity.isRecognizing = true
        onProductRecommend(product, null)
    }

    /**
     * Shows the current order's lines, or an empty list when there is none. Both branches make the
     * list visible and hide the empty view.
     */
    private fun refreshOrderList() {
        if (currentOrder != null) {
            val orderItems = currentOrder!!.items
            orderAdapter = DiningItemAdapter(activity, orderItems, object : DiningItemAdapter.ItemSelectListener {
                override fun onItemSelected(position: Int, diningCarOrderItem: DiningCarOrderItem) {
                    selectItem(diningCarOrderItem)
                }

            })

            findViewCached<ListView>(R.id.product_lv)!!.apply {
                visibility = View.VISIBLE
            }
            findViewCached<TextView>(R.id.empty_tv)!!.apply {
                visibility = View.GONE
            }

            findViewCached<ListView>(R.id.product_lv)!!.adapter = orderAdapter
            // Scrolls to the last line, so the end of the order is in view after each refresh.
            findViewCached<ListView>(R.id.product_lv)!!.setSelection(orderAdapter!!.count - 1)
            findViewCached<TextView>(R.id.total_num_tv)!!.apply {
                // The total counts order lines, not the quantities taken.
                text = getString(R.string.dining_total_num, currentOrder!!.items.size)
            }

        } else {
            findViewCached<ListView>(R.id.product_lv)!!.apply {
                visibility = View.VISIBLE
            }
            findViewCached<TextView>(R.id.empty_tv)!!.apply {
                visibility = View.GONE
            }
            // A null adapter empties the list, and the count is shown as 0.
            findViewCached<ListView>(R.id.product_lv)!!.adapter = null
            findViewCached<TextView>(R.id.total_num_tv)!!.apply {
                text = getString(R.string.dining_total_num, 0)
            }
        }
    }

    private fun refreshTitle() {
        // The title carries the chosen order's creation time, or the no-order text when
        // currentOrder is null.
        val title = if (currentOrder != null) {
            getString(R.string.dining_car_in_title, currentOrder!!.createDateTime)
        } else {
            getString(R.string.dining_car_out_none)
        }

        findViewCached<TextView>(R.id.current_order_tv)!!.apply {
            text = title
        }

        // Every title refresh also rebuilds the list, so callers only need to call refreshTitle.
        refreshOrderList()
    }

    /**
     * 上报入库结算结果（成功 / 失败，含各阶段）
     *
     * @param stage   阶段，如 diningCarTotalAmount / updateDiningCardOrderItemBackQuantity /
     *                updateDiningCardOrder
     */
    private fun reportHandoverResult(
        handover: DiningCarHandover?,
        result: String,
        stage: String,
        apiError: String?
    ) {
        // Works out a tag for the tracker entry from the order uid, then the order number, then
        // the session id.
        val tag = resolveOrderTag(currentOrder?.uid, currentOrder?.orderNo)
        // Failures in the first stage pass a null handover, so all amounts are null. The item
        // count falls back to 0 when there is no order.
        AiDiningCarTracker.logInOrderResult(
            tag,
            result,
            stage,
            currentOrder?.uid,
            currentOrder?.orderNo,
            currentOrder?.items?.size ?: 0,
            handover?.totalReceivable,
            handover?.cashTotalAmount,
            handover?.onlinePaymentTotalAmount,
            handover?.totalReceipts,
            handover?.gap,
            apiError,
            "AI餐车入库结算结果"
        )
    }

    /**
     * Forwards each scale reading to the product panel, which is absent before onViewCreated.
     */
    override fun onWeightChanged(weight: BigDecimal) {
        productView?.updateWeight(weight)
    }

    /**
     * Each button branch starts with ClickUtil.isFastClick, so rapid repeat taps are dropped.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.join_btn -> {
                if (ClickUtil.isFastClick()) {
                    return
                }
                // With no product in the panel, the click does nothing at all.
                val product = productView?.getCurrentProduct()
                if (product != null) {
                    // isRecognizing stays raised only while the matched line is updated, and is
                    // lowered again further down whether or not a line matched.
                    DiningCarMainActivity.isRecognizing = true
                    val item = findOrderItem(product)
                    if (item == null) {
                        showToast("请在左侧选中需要入库的商品")
                    } else {
                        // 保存商品识别图
                        val imgUrl = (activity as DiningCarMainActivity).saveProductImage(product.sdkProduct)
                        // 填写入库量
                        item.backQuantity = product.qty
                        // 出库量 - 入库量 = 售卖量
                        item.sellQuantity = item.takeQuantity.subtract(item.backQuantity)
                        // 售卖单位使用跟出库单位一致
                        item.sellQuantityProductUnitUid = item.takeQuantityProductUnitUid
                        // This per-line time is not what settlement sends, since the in-order uses
                        // one shared backDateTime. Example for the sold quantity computed above:
                        // taken 5, back 2 gives sold 3.
                        item.backDateTime = TimeUtil.now()
                        // 入库单位使用跟出库单位一致
                        item.backQuantityProductUnitUid = item.takeQuantityProductUnitUid
                        // 图片
                        item.backImageUrl = imgUrl

                        // Lines taken in the piece unit are labelled by count, and every other
                        // unit is labelled as kg.
                        if (item.takeQuantityProductUnitUid == DiningCarMainActivity.pieceUnitUid) {
                            item.productUnitName = "个"
                        } else {
                            item.productUnitName = "kg"
                        }
                        // 更新入库列表
                        orderAdapter?.notifyDataSetChanged()
                        // 清空当前展示的商品
                        onProductRecommend(null, null)
                    }
                    // Lowered on both the matched and unmatched paths, but only when a product was
                    // present.
                    DiningCarMainActivity.isRecognizing = false
                }
            }

            R.id.out_btn -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                // The checks run in a fixed order: an order is chosen, the time is after the
                // order's creation, every line is filled, and a cart tag exists. Only then does
                // the settlement dialog open.
                if (currentOrder == null) {
                    showToast("请先选择出库单")
                    return
                }

                // Taken once at click time. It serves both for the check below and as the end of
                // the online-takings query, so that window ends at the click, not at when the
                // dialog is confirmed.
                val endTime = TimeUtil.now()
                // 保护：入库时间不能早于出库单创建时间
                if (endTime.compareTo(currentOrder!!.createDateTime) <= 0) {
                    showToast("餐车入库时间不能早于出库时间，当前入库时间：$endTime")
                    return
                }

                // 保护：未填写入库量的商品，阻断结算
                for (item in currentOrder!!.items) {
                    // Rejects lines whose back quantity is missing or negative. Zero is accepted,
                    // meaning everything taken was sold. The first offending line is loaded into
                    // the panel for weighing.
                    if (item.backQuantity == null || BigDecimal.ZERO.compareTo(item.backQuantity) > 0) {
                        showToast("未输填写入库量：${item.productName}")
                        selectItem(item)
                        return
                    }
                }

                val userTicketTagUids: ArrayList<Long> = ArrayList<Long>()
                // 查询已启用的单据标签
                val tags: List<SyncUserTicketTag>? =
                    SyncUserTicketTagDao.getInstance().query("enable=?", arrayOf("1"))
                // No enabled ticket tags at all blocks settlement with the setup hint.
                if (tags == null || tags.size <= 0) {
                    showToast("请到云端 设置->使用参数设置->销售单据标签设置->新增“餐车”标签")
                    return
                }
                for (tag in tags) {
                    // Every enabled tag whose name is exactly the cart name is added, so
                    // duplicates all go onto the ticket.
                    if ("餐车" == tag.name) {
                        userTicketTagUids.add(tag.uid)
                    }
                }

                // 结算单据必需设置 “餐车” 单据标签
                if (ListUtils.isEmpty(userTicketTagUids)) {
                    showToast("请到云端：设置->使用参数设置->销售单据标签设置->新增“餐车”标签")
                    return
                }
                // Logs the order start time and settlement time before the dialog opens.
                AppLogger.getInstance().log("餐车开始时间：${currentOrder!!.createDateTime}  结算时间：${endTime}")

                // The dialog works from the current order and returns the cash the user entered as
                // the serializable extra "cashTotalAmount".
                val dlg = DiningHandoverDialog.create(currentOrder!!)
                dlg.setActionListener(object : BaseDialogFragment.DialogActionListener {
                    override fun onResult(data: Intent?) {
                        // A null result means nothing happens and no request is sent.
                        if (data != null) {
                            // 结算总费用
                            val cashTotalAmount: BigDecimal = data.getSerializableExtra("cashTotalAmount") as BigDecimal
                            showLoading("正在获取线上实收...")
                            // The online-takings window runs from the order's creation time to the
                            // click time captured above.
                            val startTime = currentOrder!!.createDateTime
                            DiningCarApi.queryDiningCarTotalAmount(
                                startTime,
                                endTime,
                                object : ApiCallback {
                                    override fun error(response: ApiRespondData<*>) {
                                        hideLoading()
                                        // 上报：流程提前终止（未到入库）
                                        reportHandoverResult(
                                            null, "fail",
                                            "diningCarTotalAmount", response.volleyErrorMessage
                                        )
                                        // The message includes the API base URL, and it goes both
                                        // to the log and to the toast.
                                        val msg =
                                            "无法获取线上实收金额：${DiningCarApi.baseUrl} ${response.volleyErrorMessage}"
                                        AppLogger.getInstance().log(msg)
                                        showToast(msg)
                                    }

                                    override fun success(response: ApiRespondData<*>) {
                                        AppLogger.getInstance()
                                            .log("api_diningCarTotoalAmount response = ${response.raw}")
                                        AppLog.info("kvw---->response${response.raw}")
                                        hideLoading()
                                        // Only on success are the amounts computed. Any other
                                        // outcome reports a stage-one failure with no handover.
                                        if (response.isSuccess) {
                                            // 线上实收
                                            val onlineTotalAmount: BigDecimal =
                                                response.result as BigDecimal
                                            // 实收金额
                                            val totalReceipts = onlineTotalAmount.add(cashTotalAmount)
                                            // 应收
                                            var totalReceivable = BigDecimal.ZERO
                                            // Receivable is the sum of unit price times sold
                                            // quantity over all lines. Example: 3 sold at 10 and 8
                                            // sold at 25 give 230; online 80 plus cash 120 gives
                                            // receipts of 200, so the gap is 30.
                                            for (item in currentOrder!!.items) {
                                                totalReceivable =
                                                    totalReceivable.add(item.productUnitPrice.multiply(item.sellQuantity))
                                            }
                                            // 盈亏金额 = 应收 - 实收
                                            val gap: BigDecimal = totalReceivable.subtract(totalReceipts)
                                            // The arguments are the order uid, a fresh uid,
                                            // receivable, cash, online takings, receipts and gap,
                                            // in that order.
                                            val handover = DiningCarHandover(
                                                currentOrder!!.uid,
                                                NumberUtil.generateUid(),
                                                totalReceivable, // 应收
                                                cashTotalAmount, // 结算时填写的线下实收
                                                onlineTotalAmount, // 线上实收
                                                totalReceipts,
                                                gap
                                            )

                                            showLoading("正在入库")
                                            // One timestamp is shared by every line sent to the
                                            // server.
                                            val backDateTime = TimeUtil.now()
                                            val currentItems = ArrayList<DiningCarInOrderItem>()
                                            // Copies each line's quantities, units, remark, image
                                            // and price into the payload for updating back
                                            // quantities.
                                            for (item in currentOrder!!.items) {
                                                currentItems.add(
                                                    DiningCarInOrderItem(
                                                        item.id,
                                                        item.productUid,
                                                        item.sellQuantity,
                                                        item.sellQuantityProductUnitUid,
                                                        item.backQuantity,
                                                        item.productName,
                                                        item.backQuantityProductUnitUid,
                                                        item.backRemark,
                                                        item.backImageUrl,
                                                        backDateTime,
                                                        item.productUnitName,
                                                        item.takeQuantity,
                                                        item.productUnitPrice,
                                                    )
                                                )
                                            }
                                            val inOrder =
                                                DiningCarInOrder(
                                                    currentOrder!!.uid,
                                                    currentOrder!!.orderNo,
                                                    currentItems
                                                )
                                            // Second stage: this stores the back quantities. Only
                                            // its success starts the third stage, the order
                                            // update.
                                            DiningCarApi.updateDiningCarOrderItemBackQuantity(
                                                inOrder, object : ApiCallback {
                                                    override fun error(response: ApiRespondData<*>) {
                                                        // 上报：流程提前终止（入库失败）
                                                        reportHandoverResult(
                                                            handover, "fail",
                                                            "updateDiningCardOrderItemBackQuantity",
                                                            response.volleyErrorMessage
                                                        )
                                                        hideLoading()
                                                        AppLogger.getInstance()
                                                            .log("餐车入库失败 = ${response.volleyErrorMessage}")
                                                        showToast("入库失败：${response.volleyErrorMessage}")
                                                    }

                                                    override fun success(response: ApiRespondData<*>) {
                                                        AppLogger.getInstance()
                                                            .log("餐车入库返回 = ${response.raw}")
                                                        AppLog.info("kvw----->餐车入库 = ${response.isSuccess}")
                                                        // The check-in event is posted as soon as stage two
                                                        // succeeds, before the order update. Listeners
                                                        // therefore see it even if the third stage then
                                                        // fails.
                                                        if (response.isSuccess) {
                                                            // 餐车入库接口提交成功
                                                            BusProvider.getInstance()
                                                                .post(
                                                                    DiningInOrderEvent(
                                                                        backDateTime,
                                                                        inOrder
                                                                    )
                                                                )

                                                            // Third stage: this sends the handover totals. Only
                                                            // its success records the local ticket and resets
                                                            // the screen.
                                                            DiningCarApi.updateDiningCarOrder(
                                                                handover, object : ApiCallback {
                                                                    override fun error(response: ApiRespondData<*>) {
                                                                        // 上报：流程提前终止（提交失败）
                                                                        reportHandoverResult(
                                                                            handover, "fail",
                                                                            "updateDiningCardOrder",
                                                                            response.volleyErrorMessage
                                                                        )
                                                                        hideLoading()
                                                                        AppLogger.getInstance()
                                                                            .log("餐车提交返回 = ${response.raw}")
                                                                        showToast("入库失败：${response.volleyErrorMessage}")
                                                                    }

                                                                    override fun success(response: ApiRespondData<*>) {
                                                                        AppLogger.getInstance()
                                                                            .log("餐车提交返回 = ${response.raw}")
                                                                        AppLog.info("kvw----->餐车单提交 = ${response.isSuccess}")
                                                                        // Full success: the result is reported, the ticket
                                                                        // recorded, the result event posted, and the
                                                                        // selection cleared.
                                                                        if (response.isSuccess) {
                                                                            // 餐车单提交成功，第3阶段成功
                                                                            reportHandoverResult(
                                                                                handover, "success",
                                                                                "updateDiningCardOrder", null
                                                                            )
                                                                            hideLoading()
                                                                            // context is null once the fragment is detached, and
                                                                            // the success toast is then skipped.
                                                                            context?.let {
                                                                                ToastUtil.show(it, "入库成功!")
                                                                            }
                                                                            // 提交结算结果
                                                                            submitHandover(
                                                                                userTicketTagUids,
                                                                                handover,
                                                                            )

                                                                            // 发送结算结果事件
                                                                            BusProvider.getInstance()
                                                                                .post(
                                                                                    DiningHandoverResultEvent(
                                                                                        currentOrder?.createDateTime,
                                                                                        backDateTime,
                                                                                        inOrder,
                                                                                        handover
                                                                                    )
                                                                                )
                                                                            // Clearing the order lets loadOrdersIfEmpty fetch
                                                                            // out-orders again and, while the screen is still
                                                                            // on, shows the no-order title.
                                                                            currentOrder = null
                                                                            // Resets the dialog's preselected row to the first
                                                                            // entry for the next fetch.
                                                                            selectedPos = 0

                                                                            // Only an alive fragment refreshes its views.
                                                                            // currentOrder is cleared either way, so
                                                                            // loadOrdersIfEmpty will request orders again later.
                                                                            if (isAlive) refreshTitle()
                                                                        } else {
                                                                            // 上报：流程提前终止（提交失败）
                                                                            reportHandoverResult(
                                                                                handover, "fail",
                                                                                "updateDiningCardOrder",
                                                                                response.volleyErrorMessage
                                                                            )
                                                                            // The server rejected the order update after the
                                                                            // back quantities were already stored.
                                                                            hideLoading()
                                                                            showToast("入库提交失败：${response.volleyErrorMessage}")
                                                                        }
                                                                    }

                                                                })

                                                        } else {
                                                            // 上报：流程提前终止（入库失败）
                                                            reportHandoverResult(
                                                                handover, "fail",
                                                                "updateDiningCardOrderItemBackQuantity",
                                                                response.volleyErrorMessage
                                                            )
                                                            // The server rejected the back quantities, so stage
                                                            // three is never attempted.
                                                            hideLoading()
                                                            showToast("入库失败：${response.volleyErrorMessage}")
                                                        }
                                                    }

                                                })

                                        } else {
                                            // 上报：流程提前终止（未到入库）
                                            reportHandoverResult(
                                                null, "fail",
                                                "diningCarTotalAmount", response.volleyErrorMessage
                                            )
                                            // The online-takings call returned a failure result,
                                            // so settlement stops before any quantities are
                                            // written.
                                            val msg =
                                                "无法获取线上实收金额：${DiningCarApi.baseUrl} ${response.volleyErrorMessage}"
                                            AppLogger.getInstance().log(msg)
                                            showToast(msg)
                                        }
                                    }

                                })
                        }
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }

                })
                // The dialog's result drives the whole three-stage chain in onResult.
                dlg.showFrom(this)

            }

            R.id.switch_tv -> {
                if (ClickUtil.isFastClick()) {
                    return
                }
                requestOutOrders()
            }
        }
    }

    /**
     * Stores the inflated layout in rootView, which requestOutOrders later uses to post the
     * delayed dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dining_in, container, false)
        AppLog.info("mrt DiningOutFragment onCreateView")
        initViews()
        return rootView
    }

    /**
     * Builds the product panel in hand mode and attaches it to the host. The cast throws if the
     * host is not a DiningCarMainActivity. The three buttons are wired to onClick here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLog.info("mrt DiningOutFragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        productView = DiningProductView.createView(activity)
        productView?.apply {
            attachActivity(activity as DiningCarMainActivity)
        }
        productView?.setCurrentMode(DiningProductView.getModeHand())
        // The cached lookup works here because the fragment's view exists once onCreateView has
        // returned.
        findViewCached<FrameLayout>(R.id.content_fl)!!.addView(productView)
        findViewCached<AppCompatButton>(R.id.join_btn)!!.setOnClickListener(this)
        findViewCached<AppCompatButton>(R.id.out_btn)!!.setOnClickListener(this)
        findViewCached<TextView>(R.id.switch_tv)!!.setOnClickListener(this)
    }

    /**
     * 若尚未加载出库单则主动请求一次。
     * 已有数据时不再重复请求，不影响原有出库单状态。
     */
    fun loadOrdersIfEmpty() {
        // Does nothing when the fragment is not alive or an order is already chosen, so an active
        // order is never replaced.
        if (!isAlive) return
        if (currentOrder == null) {
            requestOutOrders()
        }
    }

    /**
     * Lazily created map from view id to view, filled by findViewCached and emptied in clearCache.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun clearCache() {
        // Cached views belong to one view hierarchy. Clearing them stops a recreated view from
        // being served stale instances.
        viewCache?.clear()
    }

    override fun onProductRecommend(sdkProduct: SdkProduct?, recommendList: List<String>?) {
        // Passing null clears the panel, as join does after a line has been filled.
        productView?.bindProduct(sdkProduct, recommendList)
    }

    /**
     * Caches only successful lookups, so a missing id is looked up again on every call. The cast
     * is unchecked, so a wrong type fails with ClassCastException at the caller.
     */
    fun <T : View?> findViewCached(vId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var result = viewCache!![vId]
        if (result == null) {
            result = view?.findViewById<View>(vId)
            if (result != null) {
                viewCache!![vId] = result
            }
        }
        return result as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the view is destroyed so the next onCreateView starts with an empty cache.
        clearCache()
    }
}
