/*
 * Gives dining-car fragments empty, overridable hooks for scale weight changes and product
 * recommendations, so each subclass overrides only the callbacks it uses.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

abstract class DiningCarBaseFragment : BaseFragment() {

    // 重量变动回调
    open fun onWeightChanged(weight: BigDecimal) {}

    // 商品推荐回调
    open fun onProductRecommend(sdkProduct: SdkProduct?, recommendList: List<String>?) {}
}
