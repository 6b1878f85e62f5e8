/*
 * Shows a dialog listing a customer's deposited products and lets the cashier toggle which ones to
 * take. newInstance puts both lists into the arguments, and onCreateDialog reads them back,
 * inflates the layout and calls initViews. initViews binds the adapter and the row-click toggling.
 * Each row shows whether it is in selectedProductList through its activated state. Rows with no
 * sdkProduct show no select icon and ignore taps. OK reports through actionListener only when
 * something is selected; close and cancel just dismiss.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class PopDepositProductTakeDialogFragment : BaseDialogFragment(), View.OnClickListener {
    private lateinit var rootView: View
    private var depositProductList: ArrayList<SdkCustomerProductDeposit>? = null
    /**
     * Rows are matched with contains, add and remove, so the equality of SdkCustomerProductDeposit
     * decides which row counts as selected.
     */
    private var selectedProductList: ArrayList<SdkCustomerProductDeposit>? = null
    private var viewCache: HashMap<Int, View>? = null

    private fun initViews() {
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)

        val adapter = object : CommonAdapter<SdkCustomerProductDeposit>(
            requireContext(),
            depositProductList,
            R.layout.adapter_pop_deposit_product_take
        ) {
            override fun convert(helper: ViewHolder?, item: SdkCustomerProductDeposit?, position: Int) {
                helper?.setText(
                    R.id.product_name_tv,
                    item?.sdkProduct?.name ?: getString(R.string.not_this_product)
                )
                helper?.setText(R.id.remain_tv, NumberUtil.formatDecimal(item?.quantity))
                // If selectedProductList is null, every row shows as not activated.
                helper?.setActivated(R.id.root_ll, selectedProductList?.contains(item) ?: false)
                if (item?.sdkProduct == null) {
                    // INVISIBLE hides the icon but keeps its space, so rows stay aligned.
                    helper?.setVisible(R.id.select_iv, View.INVISIBLE)
                } else {
                    helper?.setVisible(R.id.select_iv, View.VISIBLE)
                }
            }
        }

        rootView.findViewById<ListView>(R.id.product_lv).setAdapter(adapter)
        rootView.findViewById<ListView>(R.id.product_lv)
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes depositProductList directly, which is the same list the
                    // adapter shows.
                    val deposit = depositProductList!![position]
                    if (deposit.sdkProduct != null) {
                        if (selectedProductList?.contains(deposit) == true) {
                            selectedProductList?.remove(deposit)
                        } else {
                            selectedProductList?.add(deposit)
                        }
                        // Redraws all visible rows so their activated state matches the toggled
                        // list.
                        adapter.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        // Taps that come too fast are ignored, so a quick double tap on OK cannot report twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> dismissAllowingStateLoss()

            R.id.ok_btn -> {
                // A null selection list counts as empty and shows the toast instead.
                if ((selectedProductList?.size ?: 0) > 0) {
                    // The result carries null; the chosen items stay in selectedProductList.
                    actionListener?.onResult(null)
                    dismissAllowingStateLoss()
                } else {
                    showToast(R.string.select_product_first)
                }
            }

            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        rootView = (requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_fragment_deposit_product_take, null)
        // These are unchecked casts. If the arguments are missing, both lists are null, so no rows
        // show and OK only shows the toast.
        depositProductList = arguments?.getSerializable("deposit_product_list") as ArrayList<SdkCustomerProductDeposit>?
        selectedProductList = arguments?.getSerializable("select_deposit_product_list") as ArrayList<SdkCustomerProductDeposit>?
        initViews()
        dialog.setContentView(rootView)
        // This works together with the key listener below: the back key, outside touches and
        // cancel cannot close the dialog, so only its buttons can.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // swallow the back key so the dialog only closes through its buttons
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a dimension resource and the height fills the screen. This is set
        // in onResume because the dialog and its window exist by then.
        val window = dialog!!.window!!
        window.setLayout(
            dimenPx(R.dimen.pop_product_search_dialog_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any cached row views along with the view hierarchy.
        clearViewCache()
    }

    companion object {
        /**
         * Stores both lists under the keys that onCreateDialog reads back.
         */
        fun newInstance(
            allDepositProductList: ArrayList<SdkCustomerProductDeposit>,
            selectDepositProductList: ArrayList<SdkCustomerProductDeposit>
        ): PopDepositProductTakeDialogFragment {
            val fragment = PopDepositProductTakeDialogFragment()
            val args = Bundle()
            args.putSerializable("deposit_product_list", allDepositProductList)
            args.putSerializable("select_deposit_product_list", selectDepositProductList)
            fragment.arguments = args
            return fragment
        }
    }
}
