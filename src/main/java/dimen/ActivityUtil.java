/*
 * Starts either the sales history activity or the discount-code printing activity from the given
 * context.
 */
package dimen;

import android.content.Context;
import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.discountcode.DiscountCodePrintActivity;

/**
 * The pages the action buttons of a cashier screen's title bar open: the first the sales records
 * (history), the second the discount-code printing (shown when ConfigUtil.isSecondActionEnabled).
 */
public class ActivityUtil {
    public static void openFirstActionPage(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. Android refuses
        // such a start from a plain application context.
        context.startActivity(new Intent(context, HistoryOrderActivityNew.class));
    }

    public static void openSecondActionPage(Context context) {
        context.startActivity(new Intent(context, DiscountCodePrintActivity.class));
    }
}
