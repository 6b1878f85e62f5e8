/*
 * Inflates the OK-button layout through a view binding and sends taps on that button to
 * ClickUtil.handleOkClick. onCreateView builds the binding and runs initViews, and onViewCreated
 * then registers the fragment as the button's listener, so onClick can fire only after both have
 * run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentDiningKitchenOut2Binding
import cn.valririo.www.util.ClickUtil

class KitchenOut2Fragment : BaseFragment(), View.OnClickListener {

    lateinit var binding: FragmentDiningKitchenOut2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding must be assigned before initViews() and before onViewCreated reads okBtn;
        // reading a lateinit before assignment throws.
        binding = FragmentDiningKitchenOut2Binding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set here rather than in onCreateView, so it is attached once the view
        // has been created.
        binding.okBtn.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap is ignored.
        when (v?.id) {
            R.id.ok_btn -> {
                ClickUtil.handleOkClick()
            }
        }
    }

}
