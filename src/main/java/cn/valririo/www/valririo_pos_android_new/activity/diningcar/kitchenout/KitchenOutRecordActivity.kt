/*
 * Lists kitchen output records stored locally in DiningCarKitchenItemTable, pages them in the UI,
 * and lets the user narrow them by product-name keyword or by production date and cancel single
 * records. Each load path fills totalRecordItems and then calls updateRecordViews, which wires the
 * pager that copies one page slice into recordItems, the list backing the adapter. Cancelling runs
 * as a chain of callbacks: a confirm dialog, a stock query, a stock estimate upload, then the
 * server cancel, after which the row's state is set to 1 and saved locally. A failure at any step
 * shows a toast and hides the loading dialog without changing the record's state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.diningCar.ProduceOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningRecordImgFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.PageNumLayout
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkEstimateProductItem
import api.ApiConfig
import app.dining.adapter.DiningCarApi
import callback.ApiCallback
import callback.ResultCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import datepicker.PickedDate
import app.db.DiningCarKitchenItemTable
import java.math.BigDecimal
import log.AppLogger
import logging.AppLog
import ram.AppState
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

class KitchenOutRecordActivity : BaseActivity() {
    /**
     * Rows per page. It sets the pager limit and also fixes each page's slice bounds.
     */
    private var pageSize = 10
    /**
     * Holds only the rows of the current page. The adapter is bound to this list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private val recordItems = mutableListOf<ProduceOrderItem>()
    /**
     * Holds all rows that match the current filter. It is assigned in initData. filterRecords and
     * the date handler clear it first, so they need initData to have run already.
     */
    private lateinit var totalRecordItems : MutableList<ProduceOrderItem>
    private lateinit var recordAdapter : CommonAdapter<ProduceOrderItem>
    /** Orders whose quantity has already been taken off the stock, so a retried cancel skips that step. */
    private val stockRestoredOrders = HashSet<Long>()
    private fun initRecordList() {
        recordAdapter = RecordAdapter(activityContext, recordItems, R.layout.adapter_kitchen_out_record_list)
        val listView = findViewById<StaticListView>(ViewIds.record_lv)
        listView.adapter = recordAdapter
    }
    /** 筛选记录 */
    private fun filterRecords() {
        totalRecordItems.clear()
        val keyword = findViewById<AppCompatEditText>(ViewIds.keyword_et)
        // A non-empty keyword is wrapped in % on both sides and passed as a bound LIKE argument
        // for a substring match, so "tea" becomes "%tea%". An empty box reloads every row with no
        // condition.
        if (keyword.length() > 0) {
            val name = "%" + keyword.text + "%"
            totalRecordItems.addAll(DiningCarKitchenItemTable.queryItems("productName LIKE ?", arrayOf(name)))
        }else{
            totalRecordItems.addAll(DiningCarKitchenItemTable.queryItems(null, null))
        }
        updateRecordViews()
    }
    /** 更新记录视图 */
    private fun updateRecordViews() {
        if (totalRecordItems.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.data_ll).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.empty_ll).visibility = View.GONE
            findViewById<PageNumLayout>(ViewIds.page_num_layout).setPageLimitSize(pageSize)
            // The listener is set again on each update and reads totalRecordItems only when a page
            // is selected, so it slices the latest result. recordItems is filled only when this
            // listener fires.
            findViewById<PageNumLayout>(ViewIds.page_num_layout).setOnPageSelectedListener(object : PageNumLayout.OnPageSelectedListener {
                override fun onPageSelected(pageIndex: Int) {
                    recordItems.clear()
                    val start = pageIndex * pageSize
                    // The page index starts at zero and the end is clamped to the list size. With
                    // 23 rows and pageSize 10, page 2 gives start 20 and end 23, so the last page
                    // holds three rows.
                    val end = if ((pageIndex * pageSize + pageSize) <= totalRecordItems.size) pageIndex * pageSize + pageSize else totalRecordItems.size
                    recordItems.addAll(totalRecordItems.subList(start, end))
                    recordAdapter.notifyDataSetChanged()
                }
            })
            // It is given the total row count after the page limit and listener are in place.
            findViewById<PageNumLayout>(ViewIds.page_num_layout).setTotalPageSize(totalRecordItems.size)
            // The subtotal text uses the full filtered count, not the size of the visible page.
            findViewById<AppCompatTextView>(ViewIds.sub_info_tv).text = getString(R.string.bakery_subtotal_info, totalRecordItems.size)
        } else {
            // With no rows the pager is left untouched and only the empty view shows. recordItems
            // keeps the last page inside the hidden data layout.
            findViewById<LinearLayout>(ViewIds.data_ll).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.empty_ll).visibility = View.VISIBLE
        }
    }
    /**
     * Only view wiring happens here. The first load of records is done in initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kitchen_out_record)

        initRecordList()

        findViewById<AppCompatTextView>(ViewIds.back_tv).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(ViewIds.search_iv).setOnClickListener {
            filterRecords()
        }
        findViewById<LinearLayout>(ViewIds.date_selector_ll).setOnClickListener {
            showDatePicker()
        }
    }
    private fun showDatePicker() {
        // The click is dropped when ClickUtil reports a fast click for the "dateSelect" key with a
        // 1500 ms window, so a quick double tap does not open a second picker.
        if (ClickUtil.isFastClick("dateSelect", 1500)) {
            return
        }
        // The picker opens on the date already shown. It falls back to today while the label is
        // empty or still shows the placeholder string.
        var defaultDate = findViewById<AppCompatTextView>(ViewIds.date_tv).text.toString()
        if (defaultDate.isEmpty() || getString(R.string.select_date) == defaultDate) {
            defaultDate = TimeUtil.getDateStr()
        }
        val picker = ValririoDatePicker.newInstance(defaultDate)
        picker.setTitle("选择日期")
        picker.setOnDateSelectedListener(object : ValririoDatePicker.OnDateSelectedListener {
            override fun onDateSelected(date: PickedDate) {
                findViewById<AppCompatTextView>(ViewIds.date_tv).text = TimeUtil.formatDate(date.toDate())
                // The date is read back from the label just written, so the query uses the same
                // text the user sees.
                var startDate = findViewById<AppCompatTextView>(ViewIds.date_tv).text.toString()
                if (startDate.isEmpty()) {
                    startDate = TimeUtil.getDateStr()
                }
                AppLog.info("abc---->startDate = $startDate")
                // Both bounds are compared as strings; the lower one takes midnight in. The
                // "24:00:00" upper bound sorts after every time on the same date.
                val startTime = "$startDate 00:00:00"
                val endTime = "$startDate 24:00:00"
                val condition = "produceDatetime>=? and produceDatetime<?"
                totalRecordItems.clear()
                // The date query replaces the whole filtered list and drops any keyword filter
                // applied before.
                totalRecordItems.addAll(DiningCarKitchenItemTable.queryItems(condition, arrayOf(startTime, endTime)))
                updateRecordViews()
            }
            override fun onCancel() {}
        })
        picker.show(this@KitchenOutRecordActivity)
    }
    override fun initData(): Boolean {
        // The first load takes every row. This assignment is what makes the lateinit list usable
        // by the filter paths.
        totalRecordItems = DiningCarKitchenItemTable.queryItems(null, null)
        updateRecordViews()
        return super.initData()
    }
    /**
     * This is an inner class so its click listeners can reach activity members such as
     * stockRestoredOrders, recordAdapter and the loading and toast helpers.
     */
    private inner class RecordAdapter(context: Context, list: MutableList<ProduceOrderItem>?, layoutResId: Int) : CommonAdapter<ProduceOrderItem>(context, list, layoutResId) {
        override fun convert(helper: ViewHolder?, item: ProduceOrderItem, position: Int) {
            helper?.setText(R.id.datetime_tv, item.produceDatetime)
            helper?.setText(R.id.ticket_uid_tv, item.orderUid.toString())
            helper?.setText(R.id.product_tv, item.productName)
            // Quantity is shown with three decimals, rounding half down: 1.2345 shows as 1.234 and
            // 1.2346 as 1.235.
            helper?.setText(R.id.qty_tv, item.quantity.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString())
            // State 1 selects the canceled label. Any other value shows the cancel action label on
            // the same view that takes the cancel tap.
            helper?.setText(R.id.state_tv, getString(if (item.state == 1) R.string.dining_car_state_canceled else R.string.dining_car_state_cancel))
            // New listener objects are built on each bind, and each captures its row's item. A
            // recycled view therefore acts on the row it now shows.
            helper?.setViewOnClickListener(R.id.check_tv, ImageClickListener(item))
            helper?.setViewOnClickListener(R.id.state_tv, CancelClickListener(item))
        }
        private inner class ImageClickListener(private val item: ProduceOrderItem) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isFastClick()) {
                    return
                }
                val path = StringBuilder()
                // The trailing slash is removed from the prefix, so an imageUrl that starts with
                // "/" joins with a single slash.
                path.append(ApiConfig.getImageUrlPrefix().removeSuffix("/"))
                path.append(item.imageUrl)
                val bigImageFragment = DiningRecordImgFragment()
                val bundle = Bundle()
                bundle.putString("picturePath", path.toString())
                bigImageFragment.arguments = bundle
                // The image path reaches the fragment through its "picturePath" argument.
                addFragment(bigImageFragment, false)
                AppLog.info("这里是查看大图 ", item.productName+"，"+path.toString())
            }
        }
        private inner class CancelClickListener(private val item: ProduceOrderItem) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isFastClick()) {
                    return
                }
                // A row already at state 1 only logs here. No dialog opens and no request is sent.
                if (item.state == 1) {
                    AppLog.info("已经撤销过啦!!! ")
                } else {
                    var tip ="确定撤销？"
                    val alertOptionFragment = WarningDialogFragment.newInstance(tip)
                    alertOptionFragment.setActionListener(CancelConfirmListener())
                    alertOptionFragment.show(this@KitchenOutRecordActivity)
                }
            }
            private inner class CancelConfirmListener : BaseDialogFragment.DialogActionListener {
                override fun onConfirm(data: Intent?) {
                    showLoading("正在撤销...")
                    // The loading dialog opened here is hidden only by the error handlers or by
                    // the server cancel response.
                    if (stockRestoredOrders.contains(item.orderUid)) CancelCallback().success() else queryAndRestoreStock(item, CancelCallback())
                    AppLog.info("这里是撤销动作 ")
                }
                override fun onCancel() {
                }
                override fun onDismiss() {
                }
                /**
                 * The stock update has to succeed before the server cancel is sent. If the stock
                 * step fails, the record keeps its state and the progress dialog is hidden. Once
                 * the stock step has succeeded, a retry after a failed server cancel skips it.
                 */
                private inner class CancelCallback : ResultCallback {
                    override fun success() {
                        // The order is marked before the server call, so the mark holds even if
                        // that call then fails. The mark lives only in this activity instance.
                        stockRestoredOrders.add(item.orderUid)
                        DiningCarApi.cancelKitchenProduceOrder(item.orderUid, CancelResponseCallback())
                    }
                    override fun error(message: String?) {
                        showToast(message)
                        hideLoading()
                    }
                    private inner class CancelResponseCallback : ApiCallback {
                        override fun success(response: ApiRespondData<*>) {
                            hideLoading()
                            // A response that arrives can still carry a failed result. In that
                            // case the row stays unchanged and the error text is shown.
                            if (response.isSuccess) {
                                showToast("撤销成功")
                                // The state is changed in memory, saved to the local table and the
                                // adapter redrawn. The label then switches, and later taps take
                                // the already-canceled branch.
                                item.state = 1
                                DiningCarKitchenItemTable.updateState(item)
                                recordAdapter.notifyDataSetChanged()
                            } else {
                                showToast(response.volleyErrorMessage)
                            }
                        }
                        override fun error(response: ApiRespondData<*>?) {
                            hideLoading()
                            showToast(response?.volleyErrorMessage)
                        }
                    }
                }
            }
        }
    }
    /**
     * The single product uid is wrapped in a one-element list for the batch stock query. Each path
     * through the listeners below ends in one success or error call on callback.
     */
    private fun queryAndRestoreStock(item: ProduceOrderItem, callback: ResultCallback) {
        val uids = ArrayList<Long>(1)
        uids.add(item.productUid)

        DiningCarApi.queryStockByProductUids(uids)
            .onSuccess(RestoreStockListener(item, callback))
            .onError(RestoreErrorListener(callback))
    }

    /**
     * This class is nested, not inner, so it holds no activity reference and reports back only
     * through callback.
     */
    private class RestoreStockListener(
        private val item: ProduceOrderItem,
        private val callback: ResultCallback
    ) : Response.Listener<ApiRespondData<Any>> {
        override fun onResponse(response: ApiRespondData<Any>) {
            if (response.isSuccess) {
                // The result is cast to a stock array without a check, and a null result is
                // treated as a failure.
                val productStocks = response.result as Array<ProductStock>?
                if (productStocks == null) {
                    AppLogger.getInstance().log("撤销失败：productStocks == null，" + response.volleyErrorMessage)
                    callback.error(response.volleyErrorMessage)
                    return
                }

                val estimateProductItems = ArrayList<SdkEstimateProductItem>(1)
                val dto = SdkEstimateProductDto()
                // A new uid is made for each restore, so every attempt sends a different dto uid.
                dto.uid = NumberUtil.generateUid()
                val cashier = AppState.cashierData.loginCashier
                dto.cashierUid = cashier.uid
                dto.remark = "AI出品沽清"
                dto.dateTime = TimeUtil.now()
                // operateType is 1 when the cashier holds the permission checked here, otherwise
                // 2.
                dto.operateType = if (AppState.hasAuth(1369619075620456481L)) {
                    1
                } else {
                    2
                }
                // The list is attached while still empty. Its single item is added further down,
                // before the upload.
                dto.estimateProducts = estimateProductItems

                // With no matching stock row, or a null stock, takingStock stays at zero.
                // Otherwise it is stock minus quantity, floored at zero: stock 5 and quantity 2
                // give 3, while stock 1 and quantity 2 give 0.
                var takingStock = BigDecimal.ZERO
                // Only the first stock row with this product uid is used. The loop breaks after it
                // even when that row's stock is null.
                for (stock in productStocks) {
                    if (stock.productUid != item.productUid) {
                        continue
                    }

                    if (stock.stock != null) {
                        takingStock = if (stock.stock >= item.quantity) {
                            stock.stock.subtract(item.quantity)
                        } else {
                            BigDecimal.ZERO
                        }
                    }
                    break
                }

                val estimateProductItem = SdkEstimateProductItem()
                estimateProductItem.productUid = item.productUid
                estimateProductItem.takingStock = takingStock
                estimateProductItems.add(estimateProductItem)

                // callback.success fires only when this estimate upload reports success, and that
                // success is what leads on to the server cancel.
                DiningCarApi.estimateProductStock(dto)
                    .onSuccess(object : Response.Listener<ApiRespondData<Any>> {
                        override fun onResponse(response: ApiRespondData<Any>) {
                            if (response.isSuccess) {
                                AppLogger.getInstance().log("撤销成功：" + response.raw)
                                callback.success()
                            } else {
                                val message = response.allErrorMessage
                                AppLogger.getInstance().log("撤销失败：$message")
                                callback.error(message)
                            }
                        }
                    })
                    .onError(object : Response.ErrorListener {
                        // A network or HTTP failure of the upload becomes a message and is passed
                        // on as a failure, the same way as a failed result.
                        override fun onErrorResponse(volleyError: VolleyError) {
                            val message = ApiRespondData.getVolleyErrorString(volleyError)
                            AppLogger.getInstance().log("撤销失败：$message")
                            callback.error(message)
                        }
                    })
            } else {
                AppLogger.getInstance().log("撤销失败：" + response.volleyErrorMessage)
                callback.error(response.volleyErrorMessage)
            }
        }
    }

    /**
     * This handles a transport failure of the stock query. Like the other failure paths it calls
     * callback.error, which here shows a toast and hides the loading dialog.
     */
    private class RestoreErrorListener(
        private val callback: ResultCallback
    ) : Response.ErrorListener {
        override fun onErrorResponse(volleyError: VolleyError) {
            val message = ApiRespondData.getVolleyErrorString(volleyError)
            AppLogger.getInstance().log("撤销失败：$message")
            callback.error(message)
        }
    }
}
