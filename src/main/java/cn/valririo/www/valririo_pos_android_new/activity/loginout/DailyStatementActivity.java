/*
 * Builds its screen in code, a title over a plain list, and fills the list once in onCreate from
 * the shared AppState.cashierData. updateCashierData recounts that data just before it is read.
 * The lines are not refreshed while the screen stays open. titleRes is protected, so a subclass
 * can show the same lines under another title.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.CashierTicketPayment;
import ram.AppState;

/**
 * The daily statement of the shift: sales and their tickets, returns, deleted tickets and the
 * takings by pay method, counted from the stored tickets.
 */
public class DailyStatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(titleRes());
        title.setTextSize(20);
        // The title also serves as the back button.
        title.setOnClickListener(v -> finish());
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statementLines()));
        root.addView(list);
        setContentView(root);
    }

    protected int titleRes() {
        return R.string.daily_statement_title;
    }

    private List<String> statementLines() {
        CashierData data = AppState.cashierData;
        data.updateCashierData();
        List<String> lines = new ArrayList<>();
        lines.add(getString(R.string.handover_login_time_str, data.getLoginDatetime() + " -- " + data.getLogoutDatetime()));
        // The sales line gives the amount, then the ticket count in brackets, e.g. "... 120.00
        // (8)" for eight tickets taking 120.00.
        lines.add(getString(R.string.handover_amount_title) + "  " + NumberUtil.formatAmount(data.getSaleAmount()) + "  (" + data.getOddNum() + ")");
        lines.add(getString(R.string.return_goods) + "  " + data.getBackOddNum());
        // Deleted tickets show their count before their amount, the reverse of the sales line.
        lines.add(getString(R.string.del_receipt_cnt) + "  " + data.getDelOddNum() + "  " + NumberUtil.formatAmount(data.getDelSaleAmount()));
        // One line per pay method, in the order the list holds them; an empty list adds none.
        for (CashierTicketPayment payment : data.getCashierTicketPayments()) {
            lines.add(payment.getSdkCustomerPayMethod().getDisplayName() + "  " + NumberUtil.formatAmount(payment.getAmount()) + "  (" + payment.getCount() + ")");
        }
        return lines;
    }
}
