/*
 * Shows a three-column grid of SelectValue items that the user toggles, in single- or multi-select
 * mode, before confirming. newInstance packs the items, the preselection and the mode into
 * arguments, and onCreateDialog reads them back. Each tap changes the dialog's selectedValues set
 * and pushes a copy to ValueAdapter, which only draws the ticks. Confirm hands the set to
 * SelectionCallback.onConfirm; without a callback the dialog just closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.DialogProducerSelectBinding
import dimen.ResourceUtil
import me.grantland.widget.AutofitTextView

class PopProducerSelector : BaseDialogFragment() {

    companion object {
        /**
         * Everything goes through arguments so it survives fragment recreation.
         */
        fun newInstance(
            values: ArrayList<SelectValue>,
            selectedValues: ArrayList<SelectValue>,
            singleSelect: Boolean
        ): PopProducerSelector {
            val fragment = PopProducerSelector()
            val args = Bundle()
            args.putParcelableArrayList("values", values)
            args.putParcelableArrayList("selectedValues", selectedValues)
            args.putBoolean("singleSelect", singleSelect)
            fragment.arguments = args
            return fragment
        }
    }

    private val allValues = ArrayList<SelectValue>()
    /**
     * Holds the real selection. Because it is a set, duplicates collapse according to
     * SelectValue's equals and hashCode.
     */
    private val selectedValues = HashSet<SelectValue>()

    private var title: String? = null
    private var callback: SelectionCallback? = null
    private lateinit var values: ArrayList<SelectValue>
    private var singleSelect = false
    private lateinit var adapter: ValueAdapter
    private lateinit var binding: DialogProducerSelectBinding

    fun setCallback(callBack: SelectionCallback) {
        callback = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = requireActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        binding = DialogProducerSelectBinding.inflate(inflater)
        values = requireArguments().getParcelableArrayList("values")!!
        singleSelect = requireArguments().getBoolean("singleSelect", false)
        val preSelectedValues =
            requireArguments().getParcelableArrayList<SelectValue>("selectedValues")
        // Preselected items stay selected and are returned on confirm even if they are not among
        // the shown values.
        if (preSelectedValues != null) {
            for (value in preSelectedValues) {
                this.selectedValues.add(value)
            }
        }
        binding.closeBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }

        for (value in values) {
            allValues.add(value)
        }

        binding.producerRv.layoutManager = GridLayoutManager(context, 3)
        binding.producerRv.addItemDecoration(PopProducerSelector.SpacingDecoration())
        // The adapter gets its own copy. Sharing one instance would let updateSelection clear the
        // very set it copies from, leaving nothing selected.
        adapter = PopProducerSelector.ValueAdapter(values, HashSet(selectedValues))
        binding.producerRv.adapter = adapter
        // A tap on a selected item removes it. Otherwise the item is added, after the rest are
        // cleared in single-select mode. For example, in single-select with {A}, tapping B gives
        // {B} and tapping B again gives {}; in multi-select, {A} plus a tap on B gives {A, B}.
        adapter.listener = { value ->
            if (selectedValues.contains(value)) {
                selectedValues.remove(value)
            } else {
                if (singleSelect) {
                    selectedValues.clear()
                }
                selectedValues.add(value)
            }
            adapter.updateSelection(selectedValues)
        }
        binding.confirmBtn.setOnClickListener {
            callback?.apply {
                // An empty selection shows a toast and returns before dismissal, so the dialog
                // stays open. The list order follows HashSet iteration, not the grid.
                if (selectedValues.size > 0) {
                    val list = ArrayList<SelectValue>()
                    list.addAll(selectedValues)
                    onConfirm(list)
                } else {
                    showToast(R.string.please_select_producer)
                    return@setOnClickListener
                }
            }
            dismissAllowingStateLoss()
        }
        dialog.setContentView(binding.root)
        return dialog

    }

    override fun onResume() {
        super.onResume()
        dialog!!.window!!.setLayout(dimenPx(R.dimen.producer_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT)
    }


    fun setTitle(title: Int) {
        this.title = ResourceUtil.getString(title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item gets the same inset on all four sides, so neighbours end up two insets
            // apart while the grid edges get one.
            val space = ResourceUtil.dpToPx(8)
            outRect.set(space, space, space, space)
        }
    }

    /**
     * Draws showValues in order and ticks those in its own selection copy. It only forwards clicks
     * to listener; the dialog decides the new selection.
     */
    class ValueAdapter(
        private val showValues: List<SelectValue>,
        private val selectedValues: MutableSet<SelectValue> = mutableSetOf()
    ) : RecyclerView.Adapter<ValueAdapter.ViewHolder>() {


        var listener: ((SelectValue) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.producer_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ValueAdapter.ViewHolder, position: Int) {
            val value = showValues[position]
            val selected = selectedValues.contains(value)

            if (selected) {
                holder.checkIcon.visibility = View.VISIBLE
            } else {
                holder.checkIcon.visibility = View.GONE
            }

            holder.nameView.text = value.value
            holder.itemView.isActivated = selected
        }

        override fun getItemCount() = showValues.size

        fun updateSelection(selected: Set<SelectValue>) {
            selectedValues.clear()
            selectedValues.addAll(selected)
            // Rebinds everything because any number of ticks may change, e.g. a single-select swap
            // clears one tick and sets another.
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val checkIcon: ImageView = itemView.findViewById(R.id.choose_iv)
            val nameView: AutofitTextView = itemView.findViewById(R.id.name_tv)

            init {
                itemView.setOnClickListener {
                    val position = bindingAdapterPosition
                    // A tap that arrives while a data change is pending can have no position. It
                    // is ignored rather than indexing showValues with -1.
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.invoke(showValues[position])
                    }
                }
            }
        }
    }


    interface SelectionCallback {
        fun onConfirm(selectedValues: ArrayList<SelectValue>)
    }

}
