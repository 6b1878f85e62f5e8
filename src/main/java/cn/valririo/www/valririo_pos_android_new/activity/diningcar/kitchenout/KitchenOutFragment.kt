/*
 * Drives the kitchen-output screen of the dining car, built around a DiningProductView that holds
 * the current product and its weight. The page mode picks one of three flows. Mode 1 shows a grid
 * of discard reasons: a tap logs the leftover food, then lowers that product's stock. Mode 2
 * submits a stock check that sets the stock to the product's quantity. Any other mode submits a
 * produce order and then raises the stock by the produced amount. Each flow sets the producing
 * flag and DiningCarMainActivity's processing flag before its server calls and clears them again
 * when it ends. A list of peeling weights, saved as JSON in DiningCarConfig, lets the user tick
 * one entry whose weight is passed to the product view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AiDiningCarTracker

import com.squareup.otto.Subscribe

import callback.ApiCallback
import callback.ResultCallback

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.mo.diningCar.DiningCarKitchenCheck
import cn.valririo.www.mo.diningCar.DiningPeelingItem
import cn.valririo.www.mo.diningCar.DiscardReason
import cn.valririo.www.mo.diningCar.KitchenProduceOrderItemProducer
import cn.valririo.www.mo.diningCar.ProduceOrder
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarBaseFragment
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.DiningProductView
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ClickUtil
import app.dining.adapter.ToastUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.UidUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkEstimateProductItem
import cn.valririo.www.vo.SdkProducer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockTaking
import cn.valririo.www.vo.SdkStockTakingItem

import com.android.volley.Response
import com.google.gson.reflect.TypeToken

import app.db.DiningCarKitchenItemTable
import app.db.DiscardReasonDao
import app.db.ProducerDao

import dimen.ResourceUtil

import app.dining.adapter.DiningCarApi
import app.dining.adapter.DiningCarConfig

import event.ProduceEvent

import log.AppLogger

import logging.AppLog

import ram.AppState
import cn.valririo.www.otto.BusProvider

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

import java.math.BigDecimal
import java.math.RoundingMode

class KitchenOutFragment() : DiningCarBaseFragment(), View.OnClickListener {
    /**
     * Builds the fragment for a given mode by storing the mode in the arguments Bundle; the
     * no-argument constructor above stays available for the system to recreate the fragment.
     */
    constructor(pageMode: Int) : this() {
        arguments = Bundle().apply { putInt("pageMode", pageMode) }
    }
    // Kept in the arguments so a fragment the system recreates keeps its mode.
    private val pageMode get() = arguments?.getInt("pageMode") ?: 0
    /**
     * True while a submission is running. It blocks further taps on the confirm button and a
     * second call into submitProduce. Only setProducing writes it apart from onDestroyView, and
     * setProducing also dims and disables the button.
     */
    private var producing = false
    /**
     * Makes showSuccessOnce speak at most once per submission. It is reset to false at the start
     * of each produce, check or discard flow.
     */
    private var messageShown = false
    /**
     * Tare weight of the ticked peeling entry, or zero when none is ticked. Other classes can read
     * it, but only this fragment changes it: initPeelingData resets it and applyPeelingWeight sets
     * it.
     */
    var peelingWeight: BigDecimal = BigDecimal.ZERO
        private set
    private var productView: DiningProductView? = null
    /**
     * Posted 3000 ms after a successful produce. It hides the success overlay, clears the product
     * view and releases both busy flags. The produce success path leaves those flags set until
     * this runs. The isActive check stops it from touching a view that is already gone.
     */
    private val hideSuccessTask = Runnable {
        if (!isActive()) return@Runnable
        requireView().findViewById<FrameLayout>(ViewIds.produce_success_fl).visibility = View.GONE
        onProductRecommend(null, null)
        DiningCarMainActivity.setProcessing(false)
        setProducing(false)
    }

    /**
     * Keeps the inflated layout in rootView from the base class, because later steps post
     * runnables and hide tasks on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dining_kitchen_out, container, false)
        initViews()
        AppLog.info("KitchenOutFragment onCreateView")
        return rootView
    }

    /**
     * Gives each discard-reason cell a 10dp gap on the left and right and an 8dp gap above, with
     * none below. Dp values are converted to pixels on every call.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val horizontalPx = ResourceUtil.dpToPx(10)
            val verticalPx = ResourceUtil.dpToPx(8)
            outRect.set(horizontalPx, verticalPx, horizontalPx, 0)
        }
    }

    /**
     * The product view is added before initPeelingData runs, because that method ends by pushing
     * the peeling weight into productView. The bus registration here is paired with the unregister
     * call in onDestroyView, so refresh events only arrive while the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        productView = DiningProductView.createView(activity)
        productView?.attachActivity(activity as DiningCarMainActivity)
        requireView().findViewById<FrameLayout>(ViewIds.content_fl).addView(productView)
        requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(ViewIds.peeling_item_rv).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.peeling_item_rv).addItemDecoration(RecyclerViewDecoration(0, 0, 0, ResourceUtil.getDimenPixels(requireActivity(), R.dimen.dp_10)))
        initPeelingData()
        BusProvider.getInstance().register(this)
        // The page mode decides which panel is visible and which label the confirm button shows;
        // onClick branches on the same value.
        when (pageMode) {
            // Discard mode: the discard-reason grid replaces the kitchen-out panel, and a tap on a
            // reason starts the discard flow.
            1 -> {
                requireView().findViewById<LinearLayout>(ViewIds.check_mode_ll).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(ViewIds.kitchen_out_mode_rl).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.discard_rv).addItemDecoration(SpacingDecoration())
                loadDiscardReasons()
            }
            // Check mode: the button reads as a stock check, and the product view is switched to
            // its weight mode.
            2 -> {
                requireView().findViewById<LinearLayout>(ViewIds.check_mode_ll).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(ViewIds.kitchen_out_mode_rl).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setText(R.string.kitchen_check)
                productView?.setCurrentMode(DiningProductView.getModeWeight())
            }
            else -> {
                requireView().findViewById<LinearLayout>(ViewIds.check_mode_ll).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(ViewIds.kitchen_out_mode_rl).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setText(R.string.bakery_kitchen_in)
            }
        }
        AppLog.info(" KitchenOutFragment onViewCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Removes any pending hide task so it cannot run after the view is destroyed. It also clears
     * the activity's processing flag and the local producing flag, so a screen left in the middle
     * of a submission does not leave the activity locked.
     */
    override fun onDestroyView() {
        rootView?.removeCallbacks(hideSuccessTask)
        productView?.unregisterBus()
        BusProvider.getInstance().unregister(this)
        DiningCarMainActivity.setProcessing(false)
        producing = false
        super.onDestroyView()
    }

    /**
     * Reads the enabled discard reasons from the local table. If there are none, three built-in
     * reasons with types 1, 2 and 3 and no uid are used. Otherwise each stored reason becomes an
     * entry of type 3 that carries its own uid and detail text. The type and uid chosen here end
     * up in the DiningCarKitchenCheck that is sent to the server.
     */
    private fun loadDiscardReasons() {
        val reasons = DiscardReasonDao.getInstance().query("enable=?", arrayOf("1"))
        val items = arrayListOf<DiscardReason>()
        if (ListUtils.isEmpty(reasons)) {
            items.add(DiscardReason(null, 1, "退回后厨"))
            items.add(DiscardReason(null, 2, "转员工餐"))
            items.add(DiscardReason(null, 3, "报损"))
        } else {
            reasons.forEach { items.add(DiscardReason(it.uid, 3, it.detail)) }
        }
        // The items list is never empty here, so the column count is at least 1. For example, 2
        // reasons give 2 columns, 5 give 3 and 7 give 4.
        val spanCount = if (items.size < 3) items.size else if (items.size > 6) 4 else 3
        requireView().findViewById<RecyclerView>(ViewIds.discard_rv).layoutManager = GridLayoutManager(context, spanCount)
        val adapter = object : CommonRecyclerViewAdapter<DiscardReason>(activity, items, R.layout.discard_item) {
            override fun convert(holder: ViewHolder?, item: DiscardReason?, position: Int) {
                holder?.setText(R.id.name_tv, item?.reason)
            }
        }.also {
            it.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                    // Drops taps that come too fast after the previous one, so a double tap cannot
                    // start two discard submissions.
                    if (ClickUtil.isFastClick()) return
                    onDiscardReasonSelected(items[position])
                }
            })
        }
        requireView().findViewById<RecyclerView>(ViewIds.discard_rv).adapter = adapter
    }

    /**
     * Rebuilds the discard-reason grid when a refresh event of type 65 arrives. Posting to
     * rootView runs the rebuild from the view's message queue instead of directly inside the bus
     * callback.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 65) {
            rootView.post {
                loadDiscardReasons()
            }
        }
    }

    /**
     * Rebuilds the peeling list from saved config every time it is called. It resets peelingWeight
     * to zero, then parses the saved JSON and takes the weight of the first ticked entry. A blank
     * entry is added at the end to act as the add tile. If the peeling feature is off, the section
     * is hidden and the weight stays zero.
     */
    fun initPeelingData() {
        if (!isActive()) return
        peelingWeight = BigDecimal.ZERO
        if (DiningCarConfig.isShowPeelingItem()) {
            val peelingJson = DiningCarConfig.getPeelingWeightJson()
            val peelingItems = arrayListOf<DiningPeelingItem>()
            if (!TextUtils.isEmpty(peelingJson)) {
                AppLog.info("peelingJson == $peelingJson")
                val itemsFromJson = GsonUtil.getGson().fromJson<ArrayList<DiningPeelingItem>>(
                    peelingJson, object : TypeToken<ArrayList<DiningPeelingItem>>() {}.type
                )
                peelingItems.addAll(itemsFromJson)
                val selectedItems = ArrayList<DiningPeelingItem>()
                peelingItems.forEach { item ->
                    if (item.isChecked) {
                        selectedItems.add(item)
                    }
                }
                // Only the first ticked entry counts. Selection is kept single by the click
                // handler, so normally there is at most one.
                if (ListUtils.isNotEmpty(selectedItems)) {
                    peelingWeight = selectedItems[0].peelingWeight
                }
            }
            // A sentinel with an empty name, drawn as the add tile. Every save below filters out
            // entries with empty names, so the sentinel is never written into the config.
            peelingItems.add(DiningPeelingItem("", BigDecimal.ZERO, false))
            val adapter = object : CommonRecyclerViewAdapter<DiningPeelingItem>(context, peelingItems, R.layout.adapter_peeling_item) {
                override fun convert(holder: ViewHolder?, item: DiningPeelingItem, position: Int) {
                    // The last position is always the sentinel, so it shows only the add icon and
                    // is never drawn as activated.
                    if (isLastPosition(position, peelingItems.size)) {
                        holder?.setVisible(R.id.pelling_add_iv, true)
                        holder?.setVisible(R.id.item_ll, false)
                        holder?.setActivated(R.id.item_fl, false)
                    } else {
                        holder?.setVisible(R.id.item_ll, true)
                        holder?.setVisible(R.id.pelling_add_iv, false)
                        val isChecked = item.isChecked
                        holder?.setActivated(R.id.item_fl, isChecked)
                        holder?.setText(R.id.pelling_tv, item.name)
                        holder?.setTextColor(R.id.pelling_tv, resources.getColor(if (isChecked) R.color.bakery_btn_normal else R.color.bakery_out_record_bg))
                        holder?.setVisible(R.id.pelling_checked_iv, isChecked)
                    }
                    // A long press on a real entry asks for confirmation, then removes it. It
                    // saves the named entries that remain, or an empty string when none are left.
                    // If the removed entry was ticked, the peeling weight drops to zero. Finally
                    // it asks the activity to refresh its kitchen fragments. Long presses on the
                    // add tile are consumed and do nothing.
                    holder?.itemView?.setOnLongClickListener {
                        if (!isLastPosition(position, peelingItems.size)) {
                            val dialog = WarningDialogFragment.newInstance(getString(R.string.peeling_delete))
                            dialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                                override fun onConfirm(data: Intent?) {
                                    val removedItem = peelingItems[position]
                                    peelingItems.remove(removedItem)
                                    val namedItems = peelingItems.filter { !TextUtils.isEmpty(it.name) }
                                    val json = if (ListUtils.isNotEmpty(namedItems)) GsonUtil.getGson().toJson(namedItems) else ""
                                    DiningCarConfig.setPeelingWeightJson(json)
                                    if (removedItem.isChecked) {
                                        applyPeelingWeight(BigDecimal.ZERO)
                                    }
                                    notifyDataSetChanged()
                                    (activity as DiningCarMainActivity).refreshKitchenFragments()
                                }

                                override fun onCancel() {}
                                override fun onDismiss() {}
                            })
                            dialog.showFrom(this@KitchenOutFragment)
                        }
                        true
                    }
                    // A tap on the add tile opens weight input pre-filled with the current peeling
                    // weight. The new entry is inserted at index 0 and unticked, so the sentinel
                    // stays last and the current weight does not change.
                    holder?.itemView?.setOnClickListener {
                        if (isLastPosition(position, peelingItems.size)) {
                            val input = PopWeightInput.newInstance(peelingWeight.toString())
                            input.setListener(object : PopWeightInput.WeightInputListener {
                                override fun onWeightConfirmed(name: String, weight: BigDecimal) {
                                    peelingItems.add(0, DiningPeelingItem(name, weight, false))
                                    val json = GsonUtil.getGson().toJson(peelingItems.filter { !TextUtils.isEmpty(it.name) })
                                    DiningCarConfig.setPeelingWeightJson(json)
                                    notifyDataSetChanged()
                                    (activity as DiningCarMainActivity).refreshKitchenFragments()
                                }
                            })
                            input.showFrom(this@KitchenOutFragment)
                        } else {
                            AppLog.info("$logTag >>>> ${item.name}")
                            // Single selection: the tapped entry is toggled and all others are
                            // unticked. For example, with A ticked, tapping B ticks B, unticks A
                            // and sets the weight to B's. Tapping B again leaves nothing ticked
                            // and sets the weight to zero.
                            item.isChecked = !item.isChecked
                            peelingItems.filter { item != it }.forEach { it.isChecked = false }
                            val json = GsonUtil.getGson().toJson(peelingItems.filter { !TextUtils.isEmpty(it.name) })
                            DiningCarConfig.setPeelingWeightJson(json)
                            if (item.isChecked) {
                                applyPeelingWeight(item.peelingWeight)
                            } else {
                                applyPeelingWeight(BigDecimal.ZERO)
                            }
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            // The adapter lives only inside this method, and it holds peelingItems itself, so
            // every change to the list is made through the adapter's own closures.
            requireView().findViewById<RecyclerView>(ViewIds.peeling_item_rv).adapter = adapter
            requireView().findViewById<LinearLayout>(ViewIds.peeling_ll).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.peeling_ll).visibility = View.GONE
        }
        // Runs on both branches, so the product view gets zero when the peeling feature is off or
        // nothing is ticked.
        setPeelingWeightView(peelingWeight)
    }

    /**
     * Passing nulls clears the product view. The success paths do this to reset the screen for the
     * next product.
     */
    override fun onProductRecommend(sdkProduct: SdkProduct?, recommendList: List<String>?) {
        productView?.run {
            bindProduct(sdkProduct, recommendList)
        }
    }

    /**
     * Forwards scale readings to the product view, which holds the weight used for the current
     * product.
     */
    override fun onWeightChanged(weight: BigDecimal) {
        productView?.updateWeight(weight)
    }

    /**
     * The producing flag and the fast-click check both guard against a second submission. Mode 2
     * goes straight to the stock check. Every other mode produces the current product, and the tap
     * returns silently when the product view has no product.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_btn -> {
                if (producing) {
                    return
                }
                if (ClickUtil.isFastClick()) {
                    return
                }
                if (pageMode == 2) {
                    submitCheckedProduct()
                    return
                }
                val product = productView!!.getCurrentProduct() ?: return
                val producerList = arrayListOf<KitchenProduceOrderItemProducer>()
                // When producers are required, an empty producer table stops the flow with a toast
                // before the processing flag is set. Otherwise the user picks from every stored
                // producer, each labelled by name and number. Every selected uid is attached to
                // the order.
                if (DiningCarConfig.isDiningRequiredProducer()) {
                    val producers = ProducerDao.getInstance().queryAll()
                    if (ListUtils.isEmpty(producers)) {
                        showToast(getString(R.string.please_add_producer_first))
                        return
                    }
                    DiningCarMainActivity.setProcessing(true)
                    val options = producers.mapTo(ArrayList<SelectValue>(producers.size)) { SelectValue("${it.name} ${it.number}", it.uid) }
                    val selector = PopProducerSelector.newInstance(options, arrayListOf(), false)
                    selector.setTitle(R.string.please_select_producer)
                    selector.setCallback(object : PopProducerSelector.SelectionCallback {
                        override fun onConfirm(selectedValues: ArrayList<SelectValue>) {
                            // An empty selection releases the processing flag, since no submission
                            // started.
                            if (ListUtils.isEmpty(selectedValues)) {
                                showErrorToast(getString(R.string.please_select_producer))
                                DiningCarMainActivity.setProcessing(false)
                                return
                            }
                            selectedValues.forEach {
                                producerList.add(KitchenProduceOrderItemProducer(it.uid))
                            }
                            // The product image is saved first so its path can go into the produce
                            // order.
                            val imageUrl = (activity as DiningCarMainActivity).saveProductImage(product.sdkProduct)
                            submitProduce(product, producerList, imageUrl)
                        }
                    })
                    selector.showFrom(this@KitchenOutFragment)
                } else {
                    // Without the producer requirement, the order is submitted with an empty
                    // producer list.
                    DiningCarMainActivity.setProcessing(true)
                    val imageUrl = (activity as DiningCarMainActivity).saveProductImage(product.sdkProduct)
                    submitProduce(product, producerList, imageUrl)
                }
            }
        }
    }

    /**
     * Stock-check flow. It builds a check with operate type 0 and no discard reason or producer.
     * It passes submitInputStock as true, so the product's quantity is written as the new stock
     * instead of being subtracted from the current stock.
     */
    private fun submitCheckedProduct() {
        val product = productView!!.getCurrentProduct() ?: return
        messageShown = false
        setProducing(true)
        DiningCarMainActivity.setProcessing(true)
        showLoading()
        val imagePath = (activity as DiningCarMainActivity).saveProductImage(product.sdkProduct)
        val check = DiningCarKitchenCheck(
            product.sdkProduct.getUid(),
            product.qty,
            product.productUnitUid,
            imagePath,
            0,
            null,
            null
        )
        submitKitchenCheck(
            check = check,
            successMessage = getString(R.string.kitchen_check_success),
            warningPrefix = "出品盘点失败",
            showSuccessOnFail = false,
            apiRaw = null,
            submitInputStock = true
        )
    }

    /**
     * Discard flow for the chosen reason. When producers are required, only the first selected
     * producer is used. If its uid matches no stored producer, find returns null and the discard
     * is sent without a producer uid.
     */
    private fun onDiscardReasonSelected(discardReason: DiscardReason) {
        val product = productView!!.getCurrentProduct() ?: return
        messageShown = false
        if (DiningCarConfig.isDiningRequiredProducer()) {
            val producers = ProducerDao.getInstance().queryAll()
            if (ListUtils.isEmpty(producers)) {
                showToast(getString(R.string.please_add_producer_first))
                return
            }
            DiningCarMainActivity.setProcessing(true)
            val options = producers.mapTo(ArrayList<SelectValue>(producers.size)) { SelectValue("${it.name} ${it.number}", it.uid) }
            val selector = PopProducerSelector.newInstance(options, arrayListOf(), true)
            selector.setTitle(R.string.please_select_producer)
            selector.setCallback(object : PopProducerSelector.SelectionCallback {
                override fun onConfirm(selectedValues: ArrayList<SelectValue>) {
                    if (ListUtils.isEmpty(selectedValues)) {
                        showErrorToast(getString(R.string.please_select_producer))
                        DiningCarMainActivity.setProcessing(false)
                        return
                    }
                    val selectedValue = selectedValues[0]
                    val producer = producers.find { it.uid == selectedValue.uid }
                    submitLeftoverFood(discardReason, producer, product)
                }
            })
            selector.showFrom(this)
        } else {
            DiningCarMainActivity.setProcessing(true)
            submitLeftoverFood(discardReason, null, product)
        }
    }

    /**
     * Produce flow, in order: a produce request that ignores stock, then submitProduceOrder raises
     * the stock estimate, then a local record and UI update. Each failure path clears the
     * producing and processing flags. The success path leaves them set until the success overlay
     * hides. Work is posted to rootView so the loading dialog is shown from the view's queue.
     */
    private fun submitProduce(product: Product, producerList: ArrayList<KitchenProduceOrderItemProducer>, imagePath: String) {
        if (producing) {
            return
        }
        setProducing(true)
        messageShown = false
        DiningCarMainActivity.setProcessing(true)
        rootView?.post {
            showLoading("正在出品")
            val order = DiningCarApi.buildProduceOrder(product, producerList, imagePath)
            DiningCarApi.produceIgnoringStock(order, object : ApiCallback {
                override fun success(response: ApiRespondData<*>?) {
                    // A reply that is not successful ends the flow here. It is logged with its
                    // error message, and no stock change is attempted.
                    if (!response!!.isSuccess) {
                        recordProduceLog(order, "fail", "produceIngoreStock", response.volleyErrorMessage)
                        hideLoading()
                        setProducing(false)
                        DiningCarMainActivity.setProcessing(false)
                        showToast(response.volleyErrorMessage)
                        return
                    }
                    submitProduceOrder(order, object : ResultCallback {
                        override fun success() {
                            // The local table insert, the ProduceEvent and the success UI only run
                            // while the fragment is still attached to an activity.
                            if (activity != null) {
                                order.items.forEach { DiningCarKitchenItemTable.insert(it) }
                                recordProduceLog(order, "success", "produceV2", null)
                                hideLoading()
                                BusProvider.getInstance().post(ProduceEvent(order))
                                showSuccessOnce(getString(R.string.produce_success_voice))
                                showProduceSuccess()
                            }
                        }

                        // The stock estimate failed after the produce order was accepted. Each
                        // item's kitchen produce order is cancelled by its orderUid, so the
                        // produce is not left standing without its stock update.
                        override fun error(message: String?) {
                            recordProduceLog(order, "fail", "produceV2", message)
                            hideLoading()
                            showErrorToast(message)
                            // The cancellations run in the background and their results are only
                            // logged. The busy flags are released right away, without waiting for
                            // them.
                            order.items.forEach {
                                AppLogger.getInstance().log("撤销前厅出品：orderUid = ${it.orderUid}")
                                DiningCarApi.cancelKitchenProduceOrder(it.orderUid, object : ApiCallback {
                                    override fun success(response: ApiRespondData<*>) {
                                        if (response.isSuccess) {
                                            AppLogger.getInstance().log("撤销成功：${it.orderUid}")
                                        } else {
                                            AppLogger.getInstance().log("撤销失败：${it.orderUid}，原因：${response.volleyErrorMessage}")
                                        }
                                    }

                                    override fun error(response: ApiRespondData<*>?) {
                                        AppLogger.getInstance().log("撤销失败：${it.orderUid}，原因：${response?.volleyErrorMessage}")
                                    }
                                })
                            }
                            setProducing(false)
                            DiningCarMainActivity.setProcessing(false)
                        }
                    })
                }

                // A transport-level failure of the produce request: it is logged, shown as a
                // toast, and both busy flags are released.
                override fun error(response: ApiRespondData<*>?) {
                    recordProduceLog(order, "fail", "produceIngoreStock", response?.volleyErrorMessage)
                    hideLoading()
                    showToast(response!!.volleyErrorMessage)
                    setProducing(false)
                    DiningCarMainActivity.setProcessing(false)
                }
            })
        }
    }

    // Queries the current stock of the order's products and submits it plus the produced quantity as the estimate
    private fun submitProduceOrder(order: ProduceOrder, apiCallback: ResultCallback) {
        // Collects the uid of every ordered product so one stock query covers the whole order.
        val productUids = ArrayList<Long>(order.items.size)
        for (item in order.items) {
            productUids.add(item.productUid)
        }
        DiningCarApi.queryStockByProductUids(productUids).onSuccess(Response.Listener<ApiRespondData<Any?>> { response ->
            if (response.isSuccess) {
                // The result is cast to an array of ProductStock. A null result is reported as a
                // failure below.
                val productStocks = response.getResult() as Array<ProductStock>?
                if (productStocks != null) {
                    val estimateItems = ArrayList<SdkEstimateProductItem>(order.items.size)
                    val estimateDto = SdkEstimateProductDto().apply {
                        uid = UidUtil.nextId()
                        cashierUid = AppState.cashierData.loginCashier.uid
                        remark = "AI出品沽清"
                        dateTime = TimeUtil.now()
                        // operateType is 1 when the cashier holds the permission that
                        // AppState.hasAuth checks, otherwise 2. submitStockTaking uses the same
                        // rule.
                        operateType = if (AppState.hasAuth(1369619075620456481L)) 1 else 2
                        estimateProducts = estimateItems
                    }
                    // The estimate for each item is the produced quantity plus the current stock,
                    // but only when that stock is positive. For example, producing 3 with a stock
                    // of 5 gives 8. Producing 3 with a stock of -2, or no stock row, gives 3.
                    for (item in order.items) {
                        var quantity = item.quantity
                        // If the stock response holds several rows for the same product, only the
                        // first is used.
                        val productStock = productStocks.firstOrNull { it.productUid == item.productUid }
                        if (productStock != null && productStock.stock != null && productStock.stock > BigDecimal.ZERO) {
                            quantity = quantity.add(productStock.stock)
                        }
                        val estimateItem = SdkEstimateProductItem()
                        estimateItem.productUid = item.productUid
                        estimateItem.takingStock = quantity
                        estimateItems.add(estimateItem)
                    }
                    // The caller's callback fires only after the estimate request answers. Success
                    // and both kinds of failure each end in exactly one callback call.
                    DiningCarApi.estimateProductStock(estimateDto).onSuccess(Response.Listener<ApiRespondData<Any?>> { estimateResponse ->
                        if (estimateResponse.isSuccess) {
                            AppLogger.getInstance().log("入库成功：" + estimateResponse.raw)
                            apiCallback.success()
                        } else {
                            val errorMsg = estimateResponse.allErrorMessage
                            AppLogger.getInstance().log("入库失败：$errorMsg")
                            apiCallback.error(errorMsg)
                        }
                    }).onError(Response.ErrorListener { volleyError ->
                        val errorMsg = ApiRespondData.getVolleyErrorString(volleyError)
                        AppLogger.getInstance().log("入库失败：$errorMsg")
                        apiCallback.error(errorMsg)
                    })
                } else {
                    AppLogger.getInstance().log("入库失败：productStocks == null，" + response.volleyErrorMessage)
                    apiCallback.error(response.volleyErrorMessage)
                }
            } else {
                AppLogger.getInstance().log("入库失败：" + response.volleyErrorMessage)
                apiCallback.error(response.volleyErrorMessage)
            }
        }).onError(Response.ErrorListener { volleyError ->
            val errorMsg = ApiRespondData.getVolleyErrorString(volleyError)
            AppLogger.getInstance().log("入库失败：$errorMsg")
            apiCallback.error(errorMsg)
        })
    }

    /**
     * Discard flow after a reason, and possibly a producer, are chosen. It logs the leftover food
     * with the reason's operate type and uid and the producer uid, which is null when producers
     * are not required. On success the stock is lowered through submitKitchenCheck. A failure here
     * only releases the processing flag, because this flow never set producing.
     */
    private fun submitLeftoverFood(discardReason: DiscardReason, producer: SdkProducer?, product: Product) {
        showLoading()
        val imagePath = (activity as DiningCarMainActivity).saveProductImage(product.sdkProduct)
        val producerUid = producer?.uid
        val check = DiningCarKitchenCheck(
            product.sdkProduct.getUid(),
            product.qty,
            product.productUnitUid,
            imagePath,
            discardReason.operatType,
            discardReason.uid,
            producerUid
        )

        DiningCarApi.submitLeftoverFoodLog(arrayListOf(check), object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                recordCheckLog(check, "fail", "addLeftoverFoodHandingLog", response.volleyErrorMessage, false)
                hideLoading()
                AppLogger.getInstance().log("出品报损失败： ${response.volleyErrorMessage}")
                showErrorToast(response.volleyErrorMessage)
                DiningCarMainActivity.setProcessing(false)
            }

            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    submitKitchenCheck(
                        check = check,
                        successMessage = getString(R.string.kitchen_discard_success),
                        warningPrefix = "出品报损库存调整失败",
                        showSuccessOnFail = true,
                        apiRaw = response.raw,
                        submitInputStock = false
                    )
                } else {
                    recordCheckLog(check, "fail", "addLeftoverFoodHandingLog", response.volleyErrorMessage, false)
                    hideLoading()
                    AppLogger.getInstance().log("出品报损失败： ${response.volleyErrorMessage}")
                    showErrorToast(response.volleyErrorMessage)
                    DiningCarMainActivity.setProcessing(false)
                }
            }
        })
    }

    /**
     * Shared ending for the check and discard flows. Both outcomes hide loading, clear producing
     * and processing, and record the result. For discards, showSuccessOnFail shows the success
     * toast even when the stock change fails, since the leftover log has already been accepted.
     * apiRaw is only added to the local log message.
     */
    private fun submitKitchenCheck(
        check: DiningCarKitchenCheck,
        successMessage: String,
        warningPrefix: String,
        showSuccessOnFail: Boolean,
        apiRaw: String?,
        submitInputStock: Boolean
    ) {
        checkStockThenSubmit(check, object : ResultCallback {
            override fun success() {
                hideLoading()
                setProducing(false)
                recordCheckLog(check, "success", getApiName(submitInputStock), null, submitInputStock)
                val message = if (TextUtils.isEmpty(apiRaw)) successMessage else "$successMessage，接口返回： $apiRaw"
                AppLogger.getInstance().log(message)
                DiningCarMainActivity.setProcessing(false)
                // The toast is always shown. showSuccessOnce may show the same text once more if
                // the voice reminder is on and nothing was announced yet for this submission.
                ToastUtil.show(requireContext(), successMessage)
                showSuccessOnce(successMessage)
                onProductRecommend(null, null)
            }

            override fun error(message: String?) {
                hideLoading()
                setProducing(false)
                recordCheckLog(check, "fail", getApiName(submitInputStock), message, submitInputStock)
                AppLogger.getInstance().log("$warningPrefix：$message")
                DiningCarMainActivity.setProcessing(false)
                if (showSuccessOnFail) {
                    ToastUtil.show(requireContext(), successMessage)
                    onProductRecommend(null, null)
                } else {
                    showErrorToast(message)
                }
            }
        }, submitInputStock)
    }

    /**
     * Picks the stock value to submit. In check mode, the quantity itself becomes the stock. In
     * discard mode, the current stock is read and the quantity subtracted, with a floor of zero: a
     * stock of 5 minus 2 gives 3, while a stock of 1 minus 2 gives 0.
     */
    private fun checkStockThenSubmit(
        check: DiningCarKitchenCheck,
        apiCallback: ResultCallback,
        submitInputStock: Boolean
    ) {
        if (submitInputStock) {
            submitStockTaking(check, check.quantity, apiCallback)
            return
        }
        val productUids = arrayListOf(check.productUid)
        DiningCarApi.queryStockByProductUids(productUids).onSuccess(Response.Listener<ApiRespondData<Any?>> { response ->
            if (response.isSuccess) {
                val productStocks = response.getResult() as Array<ProductStock>?
                if (productStocks != null) {
                    // If the product is missing from the stock response, or its stock is null,
                    // the stock is taken as zero and stays zero.
                    var newStock = BigDecimal.ZERO
                    val productStock = productStocks.firstOrNull { it.productUid == check.productUid }
                    if (productStock != null && productStock.stock != null) {
                        newStock = if (productStock.stock >= check.quantity) {
                            productStock.stock.subtract(check.quantity)
                        } else {
                            BigDecimal.ZERO
                        }
                    }
                    submitStockTaking(check, newStock, apiCallback)
                } else {
                    AppLogger.getInstance().log("盘点入库失败：productStocks == null，" + response.volleyErrorMessage)
                    apiCallback.error(response.volleyErrorMessage)
                }
            } else {
                AppLogger.getInstance().log("盘点入库失败：" + response.volleyErrorMessage)
                apiCallback.error(response.volleyErrorMessage)
            }
        }).onError(Response.ErrorListener { volleyError ->
            val errorMsg = ApiRespondData.getVolleyErrorString(volleyError)
            AppLogger.getInstance().log("盘点入库失败：$errorMsg")
            apiCallback.error(errorMsg)
        })
    }

    /**
     * Sends one stock-taking item whose new stock and taken stock are both the given value, in the
     * check's unit. The product image is attached only when its path is non-empty. The item's
     * remark is copied onto the stock-taking record.
     */
    private fun submitStockTaking(check: DiningCarKitchenCheck, takingStock: BigDecimal, apiCallback: ResultCallback) {
        val stockTakingItem = SdkStockTakingItem().apply {
            productUid = check.productUid
            newStock = takingStock
            this.takingStock = takingStock
            takingStockUnitUid = check.productUnitUid
            remark = "AI出品盘点"
            check.imageUrl?.takeIf { !TextUtils.isEmpty(it) }?.let { imageUrls = listOf(it) }
        }
        val stockTaking = SdkStockTaking().apply {
            cashierUid = AppState.cashierData.loginCashier.uid
            remark = stockTakingItem.remark
            stockTakingType = 15
            operateType = if (AppState.hasAuth(1369619075620456481L)) 1 else 2
            sdkStockTakingItems = listOf(stockTakingItem)
        }

        DiningCarApi.submitStockTaking(stockTaking).onSuccess(Response.Listener<ApiRespondData<Any?>> { response ->
            if (response.isSuccess) {
                AppLogger.getInstance().log("盘点入库成功：" + response.raw)
                apiCallback.success()
            } else {
                val errorMsg = response.allErrorMessage
                AppLogger.getInstance().log("盘点入库失败：$errorMsg")
                apiCallback.error(errorMsg)
            }
        }).onError(Response.ErrorListener { volleyError ->
            val errorMsg = ApiRespondData.getVolleyErrorString(volleyError)
            AppLogger.getInstance().log("盘点入库失败：$errorMsg")
            apiCallback.error(errorMsg)
        })
    }

    /**
     * The label recorded in the result log, chosen by whether the flow was a stock check or a
     * discard.
     */
    private fun getApiName(submitInputStock: Boolean) =
        if (submitInputStock) "commitKitchenStock" else "produceCheckV2"

    /**
     * Returns the uid as text when it is positive. Otherwise it falls back to the activity's
     * session id, and to "0" when there is none. recordCheckLog passes the product uid here, and
     * recordProduceLog passes the order uid.
     */
    private fun getOrderUidText(uid: Long?): String {
        if (uid != null && uid > 0L) {
            return uid.toString()
        }
        val sessionId = (activity as? DiningCarMainActivity)?.getSessionId()
        if (sessionId != null) {
            return sessionId
        }
        return "0"
    }

    /**
     * True only for the sentinel add tile, which initPeelingData always places last.
     */
    private fun isLastPosition(position: Int, size: Int) =
        position == size - 1

    /**
     * Records a check or discard result through the tracker. The label text differs between the
     * stock-check flow and the discard flow, and no barcode is sent.
     */
    private fun recordCheckLog(check: DiningCarKitchenCheck, result: String, apiName: String, errorMsg: String?, submitInputStock: Boolean) {
        val reasonName = if (submitInputStock) "AI餐车出品盘点结果" else "AI餐车出品处理结果"
        AiDiningCarTracker.logKitchenCheckResult(
            getOrderUidText(check.productUid),
            result,
            apiName,
            check.productUid,
            null,
            check.quantity,
            check.productUnitUid,
            check.operateType,
            check.discardReasonUid,
            check.producerUid,
            errorMsg,
            reasonName
        )
    }

    /**
     * Only the first item of the order is described, along with the producer count of that item.
     * An empty order gives null fields and a count of 0.
     */
    private fun recordProduceLog(order: ProduceOrder, result: String, apiName: String, errorMsg: String?) {
        val firstItem = order.items.firstOrNull()
        AiDiningCarTracker.logProduceResult(
            getOrderUidText(order.uid),
            result,
            apiName,
            firstItem?.productUid,
            firstItem?.productBarcode,
            firstItem?.quantity,
            firstItem?.productUnitUid,
            firstItem?.producers?.size ?: 0,
            errorMsg,
            "AI餐车前厅出品结果"
        )
    }

    /**
     * If the fragment is no longer active, the hide task would not clear the busy flags, so they
     * are released here instead. Otherwise the overlay is shown, and the hide task is removed
     * before it is posted again, so back-to-back successes restart the 3-second timer instead of
     * stacking up.
     */
    private fun showProduceSuccess() {
        if (!isActive()) {
            setProducing(false)
            DiningCarMainActivity.setProcessing(false)
            return
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.produce_success_msg_tv).text = getString(R.string.bakery_in_success)
        requireView().findViewById<FrameLayout>(ViewIds.produce_success_fl).visibility = View.VISIBLE
        rootView?.removeCallbacks(hideSuccessTask)
        rootView?.postDelayed(hideSuccessTask, 3000)
    }

    /**
     * Sets messageShown even when the voice reminder is off, so later calls in the same submission
     * stay silent either way.
     */
    private fun showSuccessOnce(message: String) {
        if (messageShown) {
            return
        }
        messageShown = true
        if (!DiningCarConfig.isDiningSuccessVoiceReminder()) {
            return
        }
        context?.let { ToastUtil.show(it, message) }
    }

    /**
     * All error messages in this fragment go through here to the base class toast.
     */
    private fun showErrorToast(message: String?) {
        showToast(message)
    }

    // Marks a submission as running and disables the confirm button meanwhile
    private fun setProducing(isProducing: Boolean) {
        // Writes the flag and updates the confirm button together, so the button state always
        // matches the flag. The button is looked up through the nullable view, so this does
        // nothing once the view is gone.
        producing = isProducing
        view?.findViewById<AppCompatButton>(ViewIds.ok_btn)?.isEnabled = !isProducing
        view?.findViewById<AppCompatButton>(ViewIds.ok_btn)?.alpha = if (isProducing) 0.6f else 1.0f
    }

    /**
     * Stores the weight rounded to 3 decimals with HALF_UP, then shows it. For example, 0.12345
     * becomes 0.123 and 0.1235 becomes 0.124.
     */
    private fun applyPeelingWeight(weight: BigDecimal) {
        peelingWeight = weight
        peelingWeight = weight.setScale(3, RoundingMode.HALF_UP)
        setPeelingWeightView(peelingWeight)
    }

    /**
     * Only forwards the weight to the product view. It does not change peelingWeight.
     */
    fun setPeelingWeightView(weight: BigDecimal) {
        productView?.setPeelingWeight(weight)
    }
}
