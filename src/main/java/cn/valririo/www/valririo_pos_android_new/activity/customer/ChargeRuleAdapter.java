/*
 * Renders each ChargeRule as one text row using ChargeRuleFormatter. A rule is greyed when none of
 * its listed pay method codes matches an enabled method in AppState.payMethods. The bound ListView
 * is put in single choice mode, and its checked position is read on every redraw to highlight the
 * chosen row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import format.ChargeRuleFormatter;
import ram.AppState;

/**
 * The charge rules on sale, one a row ("充100.00送20.00"); a rule none of whose pay methods this
 * till takes is shown greyed.
 */
public class ChargeRuleAdapter extends BaseAdapter {
    /**
     * The list is used as given, not copied, so changes to it show after notifyDataSetChanged.
     */
    private final List<ChargeRule> chargeRules;
    private final Context context;
    private final ListView listView;

    public ChargeRuleAdapter(List<ChargeRule> chargeRules, Context context, ListView listView) {
        this.chargeRules = chargeRules;
        this.context = context;
        this.listView = listView;
        // Single choice mode lets getView ask the list which row is checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /** The rule can be paid here: it names no pay methods, or one the till has enabled. */
    public boolean isAvailable(ChargeRule rule) {
        // The codes are comma-separated, for example "1, 3" is split and each code trimmed. A code
        // counts if it equals String.valueOf of an enabled method's code, with enable equal to 1,
        // and one match is enough.
        String codes = rule.getPaymethods();
        if (codes == null || codes.trim().isEmpty()) {
            return true;
        }
        for (String code : codes.split(",")) {
            for (SdkCustomerPayMethod method : AppState.payMethods) {
                if (method.getEnable() == 1 && method.getCode() != null && code.trim().equals(String.valueOf(method.getCode()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return chargeRules.size();
    }

    @Override
    public ChargeRule getItem(int position) {
        return chargeRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the rule's uid as the item id, so ids stay with rules if the list is reordered.
        return chargeRules.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is a TextView; anything else is replaced with a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 24, 24, 24);
        view.setTextSize(18);
        ChargeRule rule = getItem(position);
        view.setText(ChargeRuleFormatter.format(rule));
        view.setTextColor(isAvailable(rule) ? Color.BLACK : Color.GRAY);
        // The checked row gets a fixed highlight colour and all others are white; greyed rules can
        // still be the checked one.
        view.setBackgroundColor(listView.isItemChecked(position) ? 0xFFD6EAF8 : Color.WHITE);
        return view;
    }
}
