/*
 * Builds a title over a plain list in code and fills the list once in onCreate. productLines
 * reads, through TicketDao, the stored tickets of the signed-in cashier from login time to now. It
 * skips reversed tickets and those without items, parses each ticket's items JSON into Products,
 * and sums quantity and amount per product name, in the order the names first appear.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import app.db.TicketDao;
import ram.AppState;

/**
 * The products sold in the shift: each product's quantity and amount over the shift's valid
 * tickets.
 */
public class HistoryProductActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.history_product_title);
        title.setTextSize(20);
        title.setOnClickListener(v -> finish());
        root.addView(title);
        ListView list = new ListView(this);
        List<String> lines = productLines();
        // With nothing sold, one placeholder row is shown instead of an empty list.
        if (lines.isEmpty()) {
            lines.add(getString(R.string.history_product_empty));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        root.addView(list);
        setContentView(root);
    }

    private List<String> productLines() {
        CashierData data = AppState.cashierData;
        // Without a signed-in cashier, uid 0 is passed to the query.
        long cashierUid = data.getLoginCashier() == null ? 0 : data.getLoginCashier().getUid();
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (TicketDao.StoredTicket ticket : TicketDao.getInstance().queryShiftTickets(cashierUid, data.getLoginDatetime(), TimeUtil.now())) {
            if (ticket.reversed || ticket.items == null) {
                continue;
            }
            for (Product product : GsonUtil.jsonToList(ticket.items, Product.class)) {
                // Keyed by name, so two products of the same name share a row: Tea 2 for 6.00 and
                // Tea 1 for 3.00 give quantity 3 and amount 9.00. Slot 0 holds the quantity, slot
                // 1 the amount.
                BigDecimal[] sum = sums.computeIfAbsent(product.getSdkProduct().getName(), name -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(product.getQty());
                sum[1] = sum[1].add(product.getAmount());
            }
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> entry : sums.entrySet()) {
            // Each row reads name, ×, quantity, then amount.
            lines.add(entry.getKey() + "  × " + NumberUtil.formatDecimal(entry.getValue()[0]) + "  " + NumberUtil.formatAmount(entry.getValue()[1]));
        }
        return lines;
    }
}
