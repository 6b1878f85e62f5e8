/*
 * Lets the user set a gratuity by typing an amount or by picking a percentage rule, and keeps the
 * payable total on screen in step. The constructor supplies the total, the total without fee and
 * the current gratuity, and the fee is taken as the difference of the first two. Typed text goes
 * through a TextWatcher into updateTip mode 0, and taps on a rule go into mode 1; both rebuild the
 * total label. The embedded number keyboard edits the tip field, and on confirm it closes the
 * screen and passes the mode and the amount or rate to callBack, which must be assigned first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutTipInputBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

import table.TicketGratuityRuleItemTable

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class PopCheckoutGratuityInput(
    private val originalTotalAmount:    BigDecimal,
    private val originalTotalAmountWithoutFee: BigDecimal,
    private val originalGratuityAmount: BigDecimal,
    private val from:                   Int
) : BaseFragment(), View.OnClickListener {

    private var cache: HashMap<Any, Any>?= null
    private var titleBarBinding: ValririoDialogTitleBarBinding? = null
    private var binding: PopCheckoutTipInputBinding? = null
    private lateinit var keyboard: AppendNumberKeyboard

    /**
     * Receives (mode, value), where value is tipAmount when mode is 0 and tipRate otherwise; being
     * lateinit, it must be set before the keyboard confirms or the call throws.
     */
    lateinit var callBack: (Int, BigDecimal) -> Unit

    init {
        fragmentType = 3
    }

    private var tipMode        = -1            // -1:未选择   0:自定义（tipAmount）  1:折扣（tipRate）
    private var tipAmount: BigDecimal = BigDecimal.ZERO
    private var tipRate: BigDecimal   = BigDecimal.ZERO
    private var feeAmount      = BigDecimal.ZERO
    /**
     * The rule list is read once, when the fragment is constructed, and not again on each view
     * creation.
     */
    private val discountValues = TicketGratuityRuleItemTable.instance.query(null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val resultLayout = PopCheckoutTipInputBinding.inflate(inflater, container, false).also {
            binding = it
            titleBarBinding = ValririoDialogTitleBarBinding.bind(it.titleBar)
        }

        // With a total of 100 and 90 without fee, feeAmount is 10, which updateTip adds back when
        // it rebuilds the payable total.
        feeAmount = originalTotalAmount.subtract(originalTotalAmountWithoutFee)
        tipAmount = originalGratuityAmount.add(BigDecimal.ZERO)
        // A positive existing gratuity preselects amount mode; otherwise tipMode stays -1 until
        // the user types or taps a rule.
        if (tipAmount.signum() > 0) {
            tipMode = 0
        }

        binding!!.let {
            it.totalAmountTv.text = NumberUtil.formatDecimal(originalTotalAmount.add(tipAmount))
            it.tipAmtTv.text = NumberUtil.formatDecimal(originalGratuityAmount)
        }

        titleBarBinding!!.closeBtn.setOnClickListener(this)
        binding!!.tipAmtTv.setOnClickListener(this)
        binding!!.tipAmtTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                // updateTip mode 1 writes the formatted tipAmount into this same field, so the
                // comparison keeps that write from being parsed again as a typed amount, and mode
                // 1 is kept; empty text counts as 0.
                if (NumberUtil.formatDecimal(tipAmount) != text.toString()) {
                    val str = if (text.isNullOrEmpty()) "0" else text.toString()
                    updateTip(0, NumberUtil.parseDecimal(str))
                }

            }
        })

        binding!!.discountRv.setHasFixedSize(true)
        val dividerItemDecoration = VerticalDividerItemDecoration.Builder(requireActivity())
            .color(0)
            .sizeResId(R.dimen.pop_checkout_discount_rv_space)
            .build()
        binding!!.discountRv.addItemDecoration(dividerItemDecoration)
        binding!!.discountRv.adapter = DiscountAdapter(discountValues)

        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(14)
        keyboard.setInputView(binding!!.tipAmtTv)
        keyboard.setActionListener(object : AppendNumberKeyboard.ActionListener {
            override fun onAction(intent: Intent?): Boolean {
                val actionType = intent?.getIntExtra("actionType", 0)
                // Action 2 closes without reporting and action 4 resets the field to "0", which
                // the watcher turns into a zero amount; any other value, including a missing extra
                // read as 0, confirms.
                if (actionType == 2) {
                    requireActivity().onBackPressed()
                }else if(actionType == 4) {
                    binding!!.tipAmtTv.setText("0")
                }else {
                    requireActivity().onBackPressed()
                    // When from is 1, amount mode is always reported, so a picked rate is sent as
                    // its computed tipAmount; if nothing was chosen, mode -1 sends tipRate, which
                    // is still zero.
                    val mode = if (from == 1) 0 else tipMode
                    callBack.invoke(
                        mode, if (mode == 0) tipAmount else tipRate)
                }
                return true
            }
        })

        // Places the keyboard as a child fragment inside keyboardFl.
        childFragmentManager
            .beginTransaction()
            .add(binding!!.keyboardFl.id, keyboard)
            .commit()

        initViews()
        // Runs the tap handler so the tip field starts activated and bound to the keyboard.
        onClick(binding!!.tipAmtTv)
        return resultLayout.root
    }

    /**
     * Modes other than 0 and 1 only change tipMode.
     */
    private fun updateTip(mode: Int, value: BigDecimal) {
        tipMode = mode
        when (mode) {
            0 -> { // input amount
                tipAmount = value
                val pay = originalTotalAmountWithoutFee.add(this.feeAmount).add(tipAmount)
                binding!!.totalAmountTv.text = NumberUtil.formatDecimal(pay)
            }
            1 -> { // select discount
                tipRate = value
                // For 80 without fee and a 15 rate, 80 × 15 / 100 gives 12, rounded half-up to
                // DefaultDigit places and then passed to getMoneyAfterRound; the payable total is
                // 80 + fee + 12.
                tipAmount = cn.leapad.valririo.checkout.util.NumberUtil.getMoneyAfterRound(originalTotalAmountWithoutFee.multiply(tipRate)
                    .divide(cn.leapad.valririo.checkout.util.NumberUtil.OneHundred, cn.leapad.valririo.checkout.util.NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))
                val pay = originalTotalAmountWithoutFee.add(this.feeAmount).add(tipAmount)
                binding!!.totalAmountTv.text = NumberUtil.formatDecimal(pay)
                // This write fires the watcher, and the equality check there makes it a no-op.
                binding!!.tipAmtTv.text = NumberUtil.formatDecimal(tipAmount)
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            titleBarBinding!!.closeBtn -> {
                requireActivity().onBackPressed()
            }
            binding!!.tipAmtTv -> {
                binding!!.tipAmtTv.isActivated = true
                keyboard.setInputView(binding!!.tipAmtTv)
            }
        }
    }

    inner class DiscountAdapter(private val discounts: ArrayList<SyncTicketGratuityRuleItem>)
        : RecyclerView.Adapter<DiscountAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
        override fun getItemCount() = discounts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(layoutInflater.inflate(R.layout.item_checkout_tip_discount_tv, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.discount_tv).run {
                val item = discounts[position]
                // Shows the rate with a percent sign, for example "15%".
                this.text = "${NumberUtil.formatDecimal(item.rate)}%"
            }
            holder.itemView.setOnClickListener {
                // Reads from discountValues, the same list that was handed to the adapter, at the
                // bound position.
                val item = discountValues[position]
                updateTip(1, item.rate)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bindings are released with the view, so any binding!! access after this point
        // throws.
        titleBarBinding = null
        binding         = null
        clearCache()
    }

    override fun clearCache() {
        cache?.clear()
    }

    companion object
}
