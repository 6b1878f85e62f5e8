/*
 * Shows a single-line field that takes a scanned or typed code. When Enter or the Done action
 * arrives with a non-empty code, it closes itself and posts an InputEvent of type 7 on the bus.
 * The event's resultType is copied from the argument set by newInstance, so the listening screen
 * knows which input the code fills.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/**
 * Scans a code for the screen under it: the code read (scanner input into its field, ended by
 * Enter) goes on the bus as an InputEvent of type 7 with the resultType the opener gave, and the
 * fragment closes.
 */
class SearchQrCodeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.setBackgroundColor(resources.getColor(R.color.white, null))
        // A clickable root takes the taps, so touches do not fall through to the screen beneath.
        root.isClickable = true
        val codeEt = EditText(inflater.context)
        codeEt.setHint(R.string.coupon_code_hint)
        codeEt.setSingleLine()
        codeEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                onScanned(v.text.toString().trim())
                true
            } else {
                false
            }
        }
        root.addView(codeEt, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        rootView = root
        return root
    }

    private fun onScanned(code: String) {
        // An empty read is ignored and the field stays open for another scan.
        if (code.isEmpty()) {
            return
        }
        val event = InputEvent()
        event.type = 7
        // Throws if the fragment was not created through newInstance, since then it has no
        // arguments.
        event.resultType = requireArguments().getInt("resultType")
        event.data = code
        // The back stack is popped before posting, so the fragment is already on its way out when
        // subscribers react.
        parentFragmentManager.popBackStack()
        BusProvider.getInstance().post(event)
    }

    companion object {
        /** resultType tells the screen which of its inputs the code is for. */
        @JvmStatic
        fun newInstance(resultType: Int): SearchQrCodeFragment {
            val fragment = SearchQrCodeFragment()
            fragment.arguments = Bundle().apply { putInt("resultType", resultType) }
            return fragment
        }
    }
}
