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
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import java.math.BigDecimal

/**
 * A customer's deposited products: "take out" picks the products to take
 * (PopDepositProductTakeDialogFragment); the picked ones are listed with the quantity to take,
 * edited on the number pad (DepositQtyClickListener).
 */
class CustomerHistoryOrderForDepositActivity : BaseActivity() {
    /** The one number pad, made on the first tap of a quantity. */
    var keyboard: NumberKeyboard? = null
    val depositList = ArrayList<SdkCustomerProductDeposit>()
    val selectedList = ArrayList<SdkCustomerProductDeposit>()
    /** The quantity to take of each picked product (its whole quantity until edited). */
    val takeQuantities = HashMap<SdkCustomerProductDeposit, BigDecimal>()
    lateinit var keyboardHandler: QtyKeyboardHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_for_deposit)
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra(EXTRA_DEPOSITS) as ArrayList<SdkCustomerProductDeposit>?)?.let { depositList.addAll(it) }
        keyboardHandler = QtyKeyboardHandler(this)
        findViewById<ListView>(R.id.deposit_lv).adapter = keyboardHandler
        findViewById<Button>(R.id.take_btn).setOnClickListener {
            val dialog = PopDepositProductTakeDialogFragment.newInstance(depositList, selectedList)
            dialog.setActionListener(object : BaseDialogFragment.DialogActionListener {
                override fun onResult(data: Intent?) {
                    keyboardHandler.notifyDataSetChanged()
                }
            })
            dialog.show(this)
        }
    }

    /** The list of picked products, each row's quantity cell opening the number pad. */
    class QtyKeyboardHandler(val activity: CustomerHistoryOrderForDepositActivity) : BaseAdapter() {

        /** One row: its view and the list it belongs to. */
        class QtyCellHandler(val itemView: View, val keyboardHandler: QtyKeyboardHandler)

        override fun getCount(): Int = activity.selectedList.size

        override fun getItem(position: Int): SdkCustomerProductDeposit = activity.selectedList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_deposit_take_item, parent, false)
            val deposit = getItem(position)
            view.findViewById<TextView>(R.id.product_name_tv).text = deposit.sdkProduct?.name
            val qtyTv = view.findViewById<AppCompatTextView>(R.id.deposit_qty_tv)
            qtyTv.text = NumberUtil2.formatDecimal(activity.takeQuantities[deposit] ?: deposit.quantity)
            qtyTv.setOnClickListener(DepositQtyClickListener(QtyCellHandler(view, this), position))
            return view
        }

        companion object {
            /** Takes qty of the picked product at position. */
            @JvmStatic
            fun applyQty(handler: QtyKeyboardHandler, qty: BigDecimal, position: Int) {
                handler.activity.takeQuantities[handler.getItem(position)] = qty
                handler.notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val EXTRA_DEPOSITS = "depositList"

        fun start(context: Context, deposits: ArrayList<SdkCustomerProductDeposit>) {
            context.startActivity(Intent(context, CustomerHistoryOrderForDepositActivity::class.java).putExtra(EXTRA_DEPOSITS, deposits))
        }
    }
}
