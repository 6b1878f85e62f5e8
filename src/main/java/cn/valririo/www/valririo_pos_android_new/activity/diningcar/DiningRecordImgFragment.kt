/*
 * Shows one picture from the picturePath argument and closes when the card around it is tapped.
 * The layout is inflated in onCreateView and wired up in onViewCreated, once the view exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.util.StringUtil
import com.android.volley.toolbox.NetworkImageView
import logging.AppLog
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds

class DiningRecordImgFragment: BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dining_recordimg, container, false)
        AppLog.info("jcs----> BakeryRecordImgFragment onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no bundle. A missing or empty picturePath
        // just leaves the image view without a URL.
        val picturePath = requireArguments().getString("picturePath")
        if (StringUtil.isNotEmpty(picturePath)) {
            requireView().findViewById<NetworkImageView>(ViewIds.iv).setImageUrl(picturePath, ManagerApp.getImageLoader())
            AppLog.info("jcs----> BakeryRecordImgFragment setImageBitmap")
        }
        requireView().findViewById<CardView>(ViewIds.card_view).setOnClickListener {
            // The host activity's back handling is what dismisses this screen.
            activity!!.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
