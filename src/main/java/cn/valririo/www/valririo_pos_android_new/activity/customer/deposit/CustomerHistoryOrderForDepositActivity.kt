/*
 * Opens for one customer passed as an extra, loads that customer's deposits from the back end into
 * depositList, and lists the products picked for taking out. Picking happens in
 * PopDepositProductTakeDialogFragment, which is given depositList and selectedList. The adapter
 * reads selectedList and takeQuantities on every redraw, and quantities edited through the number
 * pad are stored by applyQty. OK turns each picked deposit into a receipt item, posts a print job
 * and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import api.ApiConfig
import api.ApiRequest
import app.db.ProductDataManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.DepositReceiptJob
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.mo.SdkProductDeposit
import cn.valririo.www.mo.SdkProductDepositItem
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SdkCustomer
import ram.EventBus
import java.math.BigDecimal

/**
 * A customer's deposited products, as the back end holds them: "take out" picks the products to
 * take (PopDepositProductTakeDialogFragment); the picked ones are listed with the quantity to take,
 * edited on the number pad (DepositQtyClickListener); OK prints the take-out receipt.
 */
class CustomerHistoryOrderForDepositActivity : BaseActivity() {
    /** The one number pad, made on the first tap of a quantity. */
    var keyboard: NumberKeyboard? = null
    /** The customer chosen at the main screen's customer entry. */
    lateinit var customer: SdkCustomer
    /**
     * depositList holds all deposits loaded from the back end; selectedList holds the picked ones
     * the list shows.
     */
    val depositList = ArrayList<SdkCustomerProductDeposit>()
    val selectedList = ArrayList<SdkCustomerProductDeposit>()
    /** The quantity to take of each picked product (its whole quantity until edited). */
    val takeQuantities = HashMap<SdkCustomerProductDeposit, BigDecimal>()
    /**
     * Assigned in onCreate, so nothing may use it before then.
     */
    lateinit var keyboardHandler: QtyKeyboardHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_for_deposit)
        // Reads the customer that start puts under EXTRA_CUSTOMER.
        customer = intent.getSerializableExtra(EXTRA_CUSTOMER) as SdkCustomer
        // The request is asynchronous, so depositList may still be empty when the take button is
        // first pressed.
        loadDeposits()
        keyboardHandler = QtyKeyboardHandler(this)
        findViewById<ListView>(R.id.deposit_lv).adapter = keyboardHandler
        findViewById<Button>(R.id.take_btn).setOnClickListener {
            val dialog = PopDepositProductTakeDialogFragment.newInstance(depositList, selectedList)
            dialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                override fun onResult(data: Intent?) {
                    // The adapter reads selectedList directly, so a redraw is all that is needed
                    // after the pick dialog reports a result.
                    keyboardHandler.notifyDataSetChanged()
                }
            })
            dialog.show(this)
        }
        findViewById<Button>(R.id.ok_btn).setOnClickListener { takeOut() }
    }

    /** Asks the back end for the customer's deposits; a product no longer known here is kept without it. */
    private fun loadDeposits() {
        // Copies the shared base parameters before adding the customer's uid.
        val params = HashMap<String, Any?>(ApiConfig.baseParams)
        params["customerUid"] = customer.uid
        val url = ApiConfig.buildUrl("pos/v1/customer/queryProductDeposits")
        val request = ApiRequest<Array<SdkCustomerProductDeposit>>(url, params, Array<SdkCustomerProductDeposit>::class.java, null)
        request.onSuccess { data ->
            data.result?.forEach {
                // Each deposit is matched to the locally stored product by productUid and kept
                // even when the lookup finds nothing, leaving its sdkProduct null.
                it.sdkProduct = ProductDataManager.getInstance().queryProduct("uid=?", arrayOf(it.productUid.toString()))
                depositList.add(it)
            }
            // Any returned results are still added before an unsuccessful reply's error is shown.
            if (!data.isSuccess) showToast(data.allErrorMessage)
        }.onError { showToast(getString(R.string.net_error_warning)) }
        request.setRetryPolicy(ApiRequest.retryPolicy())
        ManagerApp.getRequestQueue().add(request)
    }

    /** Prints the take-out receipt (寄存取出) of the picked products and their quantities, and closes. */
    private fun takeOut() {
        // Nothing is printed and the screen stays open until at least one product is picked.
        if (selectedList.isEmpty()) {
            showToast(getString(R.string.select_product_first))
            return
        }
        val record = SdkProductDeposit()
        record.items = selectedList.map { deposit ->
            SdkProductDepositItem().apply {
                productName = deposit.sdkProduct?.name
                // An edited quantity wins; otherwise the whole deposited quantity is taken. For
                // example, deposited 5 and edited to 2 prints 2, while an untouched row prints 5.
                depositQuantity = takeQuantities[deposit] ?: deposit.quantity
            }
        }
        // Posts a DepositReceiptJob with the record, the customer and 3 on the app's event bus,
        // then closes at once without waiting for the print.
        EventBus.bus.post(DepositReceiptJob(record, customer, 3))
        finish()
    }

    /** The list of picked products, each row's quantity cell opening the number pad. */
    class QtyKeyboardHandler(val activity: CustomerHistoryOrderForDepositActivity) : BaseAdapter() {

        /** One row: its view and the list it belongs to. */
        class QtyCellHandler(val itemView: View, val keyboardHandler: QtyKeyboardHandler)

        /**
         * Rows come straight from selectedList, so the list is empty until products are picked.
         */
        override fun getCount(): Int = activity.selectedList.size

        override fun getItem(position: Int): SdkCustomerProductDeposit = activity.selectedList[position]

        /**
         * Row ids are positions, so they do not stay with a deposit when the selection changes.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_deposit_take_item, parent, false)
            val deposit = getItem(position)
            view.findViewById<TextView>(R.id.product_name_tv).text = deposit.sdkProduct?.name
            val qtyTv = view.findViewById<AppCompatTextView>(R.id.deposit_qty_tv)
            // Shows the edited quantity if there is one, otherwise the whole deposited quantity.
            qtyTv.text = NumberUtil.formatDecimal(activity.takeQuantities[deposit] ?: deposit.quantity)
            // A new listener is made on every bind, carrying this row's position and this adapter.
            qtyTv.setOnClickListener(DepositQtyClickListener(QtyCellHandler(view, this), position))
            return view
        }

        companion object {
            /** Takes qty of the picked product at position. */
            @JvmStatic
            fun applyQty(handler: QtyKeyboardHandler, qty: BigDecimal, position: Int) {
                // Stores the quantity for the deposit currently at that position and redraws, so
                // the row shows the new value.
                handler.activity.takeQuantities[handler.getItem(position)] = qty
                handler.notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val EXTRA_CUSTOMER = "customer"

        /**
         * Passes the customer as a serializable extra, which onCreate reads back under the same
         * key.
         */
        fun start(context: Context, customer: SdkCustomer) {
            context.startActivity(Intent(context, CustomerHistoryOrderForDepositActivity::class.java).putExtra(EXTRA_CUSTOMER, customer))
        }
    }
}
