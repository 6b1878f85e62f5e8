/*
 * Shows the shift's daily statement exactly as DailyStatementActivity does; only the title
 * resource that titleRes returns differs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.DailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * The daily statement of the shift, opened where the store has its own statement template
 * (print template type 13).
 */
public class NewDailyStatementActivity extends DailyStatementActivity {

    @Override
    protected int titleRes() {
        return R.string.new_daily_statement_title;
    }
}
