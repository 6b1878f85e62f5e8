/*
 * Runs a dining-car daily settlement dialog that loads one day's orders, checks them and sends
 * them to print. onCreateDialog inflates the layout, wires the clicks and starts the first load
 * 300 ms later. Picking a date writes it into start_date_tv and reloads. loadDailyReport and the
 * confirm button share pages and unpaidOrders: a load resets both and then fills them. Confirm is
 * refused while unpaidOrders has entries, and it posts a DiningPrintEvent only when pages holds
 * orders.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import app.dining.adapter.DiningCarApi
import callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.diningCar.DiningCarOrder
import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import datepicker.PickedDate
import deadline.statebutton.StateButton
import event.DiningPrintEvent
import logging.AppLog
import ram.CurrencyConstants
import ram.EventBus
import java.math.BigDecimal

class DiningDailyDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Set once in onCreateDialog; every later access uses !!, so the click handlers and loads must
     * not run before onCreateDialog.
     */
    var rootView: View? = null
        private set
    /**
     * Holds the last successful query result, or null after a reset or a failed load; confirm
     * reads it to decide whether to print.
     */
    private var pages: DiningCarOrderPages? = null
    /**
     * The date that was queried, read from start_date_tv; it falls back to TimeUtil.getDateStr()
     * when that text is empty, and it is sent with the print event.
     */
    private var startDate: String? = null
    /**
     * Orders from the last load whose totalReceipts is null; if any remain, confirm is blocked.
     */
    private var unpaidOrders: MutableList<DiningCarOrder> = arrayListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_dining_daily, null)
        rootView!!.findViewById<RelativeLayout>(R.id.start_date_ll).setOnClickListener(this)
        rootView!!.findViewById<StateButton>(R.id.confirm_btn).setOnClickListener(this)
        rootView!!.findViewById<AppCompatImageButton>(R.id.close_btn).setOnClickListener(this)
        dialog.setContentView(rootView!!)

        // The first load runs 300 ms after the dialog is built, not inside onCreateDialog itself.
        rootView!!.postDelayed({
            loadDailyReport()
        }, 300)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The width is set here because the window exists by onResume; the height wraps the
        // content.
        val dialog = dialog!!
        val window = dialog.window!!
        window.setLayout(dimenPx(R.dimen.dialog_bakery_kitchen_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_btn -> {
                dismissAllowingStateLoss()
                actionListener?.onClose()
            }

            R.id.start_date_ll -> {
                // The picker opens on the date already shown, or on today's date when the field is
                // empty.
                var date = rootView!!.findViewById<TextView>(R.id.start_date_tv).text.toString()
                if (date.isEmpty()) date = TimeUtil.getDateStr()
                val picker = ValririoDatePicker.newInstance(date)
                picker.setTitle("选择日期")
                picker.setOnDateSelectedListener(object : ValririoDatePicker.OnDateSelectedListener {
                    override fun onDateSelected(date: PickedDate) {
                        // The chosen date is written into the text view before the reload, because
                        // loadDailyReport reads startDate from that view.
                        rootView!!.findViewById<TextView>(R.id.start_date_tv).text = TimeUtil.formatDate(date.toDate())
                        loadDailyReport()
                    }

                    override fun onCancel() {}
                })
                picker.showFrom(this)
            }

            R.id.confirm_btn -> {
                // This check comes first: one order without totalReceipts blocks settlement even
                // when pages has other orders.
                if (unpaidOrders.size > 0) {
                    showToast("存在未入库的餐车单，请先完成入库后再日结")
                    return
                }
                // Prints only when the last load returned a non-empty order list. A null pages, an
                // empty list or a failed load falls through to the no-orders toast below.
                pages?.let {
                    if (ListUtils.isNotEmpty(it.diningCarOrders)) {
                        EventBus.bus.post(DiningPrintEvent(startDate, it))
                        showToast("已发送打印")
                        dismissAllowingStateLoss()
                        return
                    }
                }

                showToast("当天无餐车单，无需日结")
            }
        }
    }

    private fun loadDailyReport() {
        showLoading("正在获取日结...")
        // Clears shown totals, the last result and unpaidOrders first, so an empty or failed load
        // leaves zeros, nothing to print and nothing blocking confirm.
        resetTotals()

        startDate = rootView!!.findViewById<TextView>(R.id.start_date_tv).text.toString()
        if (TextUtils.isEmpty(startDate)) {
            startDate = TimeUtil.getDateStr()
        }

        AppLog.info("dbg---->startDate = ${startDate}")
        // The query covers the whole day, from startDate + " 00:00:00" to startDate + " 24:00:00".
        DiningCarApi.queryDiningCarOrderPage(startDate + " 00:00:00", startDate + " 24:00:00", object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                hideLoading()
                showToast(response.volleyErrorMessage)
            }

            override fun success(response: ApiRespondData<*>) {
                hideLoading()
                AppLog.info("dbg---->raw = ${response.raw}")
                if (response.isSuccess) {
                    // pages is kept even when its list is empty, so confirm then falls through to
                    // the no-orders toast.
                    pages = response.result as DiningCarOrderPages
                    if (pages != null && ListUtils.isNotEmpty(pages!!.diningCarOrders)) {
                        // Builds a fresh list instead of appending to the old one. The filter
                        // keeps only orders with a null totalReceipts.
                        unpaidOrders = arrayListOf()
                        pages!!.diningCarOrders!!.filter {
                            it.totalReceipts == null
                        }.toCollection(unpaidOrders)

                        // When any order is unpaid, only the warning dialog is shown, and the
                        // totals keep the zeros written by resetTotals.
                        if (ListUtils.isNotEmpty(unpaidOrders)) {
                            val dialog = DiningWarningDialog().apply {
                                setTitle("提示")
                                setDesc("存在未入库的餐车单，请先完成入库后再日结")

                            }

                            dialog.showFrom(this@DiningDailyDialog)
                        } else {
                            // This branch runs only when every order has totalReceipts. For
                            // example, two orders with totalReceipts 10 and 5.5 give
                            // totalRealReceivable 15.5; the other four totals add up the same way.
                            var totalReceivable = BigDecimal.ZERO
                            var cashTotalAmount = BigDecimal.ZERO
                            var onlineTotalAmount = BigDecimal.ZERO
                            var totalRealReceivable = BigDecimal.ZERO
                            var gap = BigDecimal.ZERO
                            for (diningCarOrder in pages!!.diningCarOrders!!) {
                                totalReceivable = totalReceivable.add(diningCarOrder.totalReceivable)
                                cashTotalAmount = cashTotalAmount.add(diningCarOrder.cashTotalAmount)
                                onlineTotalAmount = onlineTotalAmount.add(diningCarOrder.onlinePaymentTotalAmount)
                                totalRealReceivable = totalRealReceivable.add(diningCarOrder.totalReceipts)
                                gap = gap.add(diningCarOrder.gap)
                                // Sets each item's unit name on the same order objects held in
                                // pages, so the DiningPrintEvent posted on confirm carries them.
                                for (item in diningCarOrder.items) {
                                    item.productUnitName = DiningCarMainActivity.unitNameOf(item.takeQuantityProductUnitUid)
                                }
                            }

                            // Each total is shown as CurrencyConstants.symbol followed by
                            // NumberUtil.formatAmount of the sum.
                            rootView!!.findViewById<AppCompatTextView>(R.id.totalReceivable).text = CurrencyConstants.symbol + NumberUtil.formatAmount(totalReceivable)
                            rootView!!.findViewById<AppCompatTextView>(R.id.cashTotalAmount).text = CurrencyConstants.symbol + NumberUtil.formatAmount(cashTotalAmount)
                            rootView!!.findViewById<AppCompatTextView>(R.id.onlinePaymentTotalAmount).text = CurrencyConstants.symbol + NumberUtil.formatAmount(onlineTotalAmount)
                            rootView!!.findViewById<AppCompatTextView>(R.id.gap).text = CurrencyConstants.symbol + NumberUtil.formatAmount(gap)
                            rootView!!.findViewById<AppCompatTextView>(R.id.totalRealReceivable).text = CurrencyConstants.symbol + NumberUtil.formatAmount(totalRealReceivable)
                        }
                    } else {
                        showToast("当天无餐车单，无需日结")
                    }
                } else {
                    showToast(response.volleyErrorMessage)
                }
            }
        })
    }

    /**
     * Writes symbol + BigDecimal.ZERO directly, without passing it through
     * NumberUtil.formatAmount. It also clears unpaidOrders and pages, so nothing stale is left to
     * print or to block confirm.
     */
    private fun resetTotals() {
        rootView!!.findViewById<AppCompatTextView>(R.id.totalReceivable).text = CurrencyConstants.symbol + BigDecimal.ZERO
        rootView!!.findViewById<AppCompatTextView>(R.id.cashTotalAmount).text = CurrencyConstants.symbol + BigDecimal.ZERO
        rootView!!.findViewById<AppCompatTextView>(R.id.onlinePaymentTotalAmount).text = CurrencyConstants.symbol + BigDecimal.ZERO
        rootView!!.findViewById<AppCompatTextView>(R.id.gap).text = CurrencyConstants.symbol + BigDecimal.ZERO
        rootView!!.findViewById<AppCompatTextView>(R.id.totalRealReceivable).text = CurrencyConstants.symbol + BigDecimal.ZERO
        unpaidOrders.clear()
        pages = null
    }

    /** 工厂方法 */
    companion object {
        /**
         * Takes no arguments; the date to load comes from start_date_tv when the dialog runs.
         */
        fun create(): DiningDailyDialog {
            return DiningDailyDialog()
        }
    }
}
