/*
 * Shows today's records queried by production date in a paged list. initData calls loadRecords,
 * which asks DiningCarApi for one page. Both callback paths end in refreshView, which switches
 * between the data and empty layouts, connects the page selector back to loadRecords and rebuilds
 * the adapter. Each row shows the product name found locally, along with shelf life, times and
 * stock worked out from the record's date strings. Views are fetched through findCachedView, which
 * remembers findViewById results by id.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.db.ProductDataManager
import app.dining.adapter.DiningCarApi
import callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.diningCar.TasteDetailItem
import cn.valririo.www.mo.diningCar.TasteDetailResult
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.view.PageNumLayout
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.StaticListView
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap

class TasteDetailActivity : BaseActivity() {

    private var adapter: CommonAdapter<TasteDetailItem>? = null
    /**
     * Sent to the API and also used as the page selector's limit, so both agree on page length.
     */
    private var pageSize = 10
    /**
     * One-based, so page 1 is the first page; onPageSelected converts the selector's zero-based
     * position.
     */
    private var pageIndex = 1
    /**
     * Holds the last successful response and is not cleared when a later request fails.
     */
    private var result: TasteDetailResult? = null
    private var records: MutableList<TasteDetailItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_taste_detail)

        (findCachedView(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData(): Boolean {
        loadRecords()
        return super.initData()
    }

    private fun loadRecords() {
        showLoading()
        val today = TimeUtil.getDateStr()
        // The day string gets a start-of-day and an end-of-day time, so the query covers the whole
        // current day.
        val start = "$today 00:00:00"
        val end = "$today 23:59:59"
        DiningCarApi.queryExpiredByProductionDate(start, end, pageIndex, pageSize, object : ApiCallback {
            // result stays as it was, so refreshView redraws the last loaded page, or shows the
            // empty state if nothing has loaded yet.
            override fun error(apiRespondData: ApiRespondData<*>) {
                hideLoading()
                showToast(apiRespondData.allErrorMessage)
                refreshView()
            }

            override fun success(apiRespondData: ApiRespondData<*>) {
                hideLoading()
                if (apiRespondData.isSuccess) {
                    // The cast assumes this call returns a TasteDetailResult; any other type
                    // throws ClassCastException.
                    result = apiRespondData.result as TasteDetailResult
                } else {
                    showToast(apiRespondData.allErrorMessage)
                }
                refreshView()
            }
        })
    }

    private fun refreshView() {
        // A missing result and a result with an empty list both lead to the empty layout.
        if (result != null && ListUtils.isNotEmpty(result!!.result)) {
            (findCachedView(ViewIds.data_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.empty_ll) as RelativeLayout).visibility = View.GONE
            (findCachedView(ViewIds.page_num_layout) as PageNumLayout).setPageLimitSize(pageSize)
            (findCachedView(ViewIds.page_num_layout) as PageNumLayout).setOnPageSelectedListener(object : PageNumLayout.OnPageSelectedListener {
                override fun onPageSelected(position: Int) {
                    // For example, position 2 requests pageIndex 3; the reload ends in refreshView
                    // again, which registers a fresh listener.
                    pageIndex = position + 1
                    loadRecords()
                }
            })
            (findCachedView(ViewIds.page_num_layout) as PageNumLayout).updatePages(result!!.totalSize, false)
            (findCachedView(ViewIds.sub_info_tv) as AppCompatTextView).text = getString(R.string.bakery_subtotal_info, result!!.totalSize)
            // The adapter is rebuilt on every refresh with only this page's list rather than
            // adding to earlier pages.
            records = result!!.result as MutableList<TasteDetailItem>
            setupAdapter()
        } else {
            (findCachedView(ViewIds.data_ll) as LinearLayout).visibility =  View.GONE
            (findCachedView(ViewIds.empty_ll) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    private fun setupAdapter() {
        adapter = object : CommonAdapter<TasteDetailItem>(activityContext, records, R.layout.adapter_taste_list) {
            override fun convert(vh: ViewHolder?, item: TasteDetailItem, position: Int) {
                val product = ProductDataManager.getInstance().findProductByUid(item.productUid)
                if (product != null && vh != null) {
                    vh.setText(R.id.name_tv, product.name)
                }
                val expiryDateStr = item.expiryDate
                val productionDateStr = item.productionDate
                if (expiryDateStr != null && productionDateStr != null) {
                    val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val expiryDate = sdf.parse(expiryDateStr)
                    val productionDate = sdf.parse(productionDateStr)
                    val expiryTime = expiryDate.time
                    val productionTime = productionDate.time
                    // Shelf life runs from production to expiry. For example, 08:00:00 to 10:30:00
                    // is 150 minutes, so mins is 30, hours is 2 and the row shows 2 hours. For
                    // 08:00:00 to 08:45:00, hours is 0, so the row shows 45 minutes.
                    val diffMins = (expiryTime - productionTime) / (1000 * 60)
                    val mins = diffMins % 60
                    val diffHours = (expiryTime - productionTime) / (1000 * 60 * 60)
                    val hours = diffHours % 24
                    if (hours > 0) {
                        vh?.setText(R.id.taste_islife_tv, hours.toString() + getString(R.string.taste_hour))
                    } else {
                        vh?.setText(R.id.taste_islife_tv, mins.toString() + getString(R.string.taste_minute))
                    }
                    if (expiryDateStr.length > 10) {
                        // With the "yyyy-MM-dd HH:mm:ss" format, substring(10) keeps the space and
                        // the time and drops the date.
                        vh?.setText(R.id.expiry_date_tv, expiryDateStr.substring(10))
                        val currentTime = System.currentTimeMillis()
                        // Time since expiry is positive once the record has expired and negative
                        // before that. Long division and % keep that sign, so 90 minutes before
                        // expiry gives -1 hour and -30 minutes.
                        val diffExpiryMins = (currentTime - expiryDate.time) / (1000 * 60)
                        val diffExpiryMinsValue = diffExpiryMins % 60
                        val diffExpiryHours = (currentTime - expiryDate.time) / (1000 * 60 * 60)
                        val diffExpiryHoursValue = diffExpiryHours % 24
                        if (vh != null) {
                            vh.setText(R.id.expiry_time_tv, getString(R.string.taste_expiry_hour_minute, diffExpiryHoursValue, diffExpiryMinsValue))
                        }
                    }
                }
                if (productionDateStr != null && productionDateStr.length > 10) {
                    vh?.setText(R.id.produce_time_tv, productionDateStr.substring(10))
                }
                // Rounded half down, so 1.2345 becomes 1.234 and 1.2346 becomes 1.235.
                vh?.setText(R.id.remain_stock_tv, item.currentStock.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + item.produceProductUnitName)
            }
        }
        (findCachedView(ViewIds.record_lv) as StaticListView).setAdapter(adapter)
    }

    private var viewCache : HashMap<Int, View?>? = null

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // A null from findViewById is stored as well, but the elvis operator treats it as a miss,
        // so that id is looked up again on the next call.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

}
