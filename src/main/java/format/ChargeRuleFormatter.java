/*
 * Turns a charge rule into the text of one of two string resources, chosen by whether the rule
 * gives a gift.
 */
package format;

import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import dimen.ResourceUtil;

/** A charge rule in words: "充100.00送20.00", or "充100.00" when it gives nothing. */
public class ChargeRuleFormatter {
    public static String format(ChargeRule rule) {
        String require = NumberUtil.formatAmount(rule.getRequireAmount());
        // A null gift and a zero gift both pick the no-gift text. signum ignores scale, so 0.00
        // counts as zero too.
        if (rule.getGiftAmount() == null || rule.getGiftAmount().signum() == 0) {
            return ResourceUtil.getString(R.string.charge_rule_no_gift, require);
        }
        return ResourceUtil.getString(R.string.charge_rule_gift, require, NumberUtil.formatAmount(rule.getGiftAmount()));
    }
}
