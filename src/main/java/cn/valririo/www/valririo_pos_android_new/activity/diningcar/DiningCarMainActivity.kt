package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * Main screen of the AI dining-car build: hosts the dining modules.
 */
class DiningCarMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dining_car_main)
    }

    companion object {
        /** Uid of the unit named "kg"; -1 until found. */
        @JvmField
        var kgUnitUid: Long = -1L

        /** Uid of the unit named "个"; -1 until found. */
        @JvmField
        var pieceUnitUid: Long = -1L

        /** Unit that the manual product picker filters by; 0 = none. */
        @JvmField
        var defaultUnitUid: Long = 0L

        /** Root category of the manual product picker; -1 = none. */
        @JvmField
        var categoryUid: Long = -1L

        /** True while a product is being recognised or bound. */
        @JvmField
        var isRecognizing: Boolean = false

        /** True while a kitchen job is being sent. */
        @JvmField
        var isProcessing: Boolean = false

        @JvmStatic
        fun setProcessing(processing: Boolean) {
            isProcessing = processing
        }

        @JvmStatic
        fun unitNameOf(unitUid: Long?): String = when (unitUid) {
            null -> ""
            kgUnitUid -> "kg"
            pieceUnitUid -> "个"
            else -> ""
        }

        /** A product's custom field 2 (attribute3) names its unit; "个" means counted by piece. */
        @JvmStatic
        fun isPieceUnit(unitName: String?): Boolean = unitName?.trim() == "个"
    }
}
