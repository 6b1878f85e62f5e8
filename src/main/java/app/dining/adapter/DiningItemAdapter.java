/*
 * Backs a list view of dining-car order items: each row shows the product name, the quantity taken
 * out, the quantity returned and the unit price, and reports taps to a listener. getView inflates
 * a row only when no recycled view is offered, caches its child views in a holder stored as the
 * view's tag, and then rebinds that holder to the item at the position. Quantities print as whole
 * counts when the take-quantity unit resolves to the piece unit. Otherwise they print as
 * three-decimal kilograms, and a missing returned quantity shows "--".
 */
package app.dining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.mo.diningCar.DiningCarOrderItem;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.NumberUtil;

import java.math.BigDecimal;
import java.util.List;

import app.db.ProductUnitManager;

import ram.CurrencyConstants;

public class DiningItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference and may be null; a null list makes getCount report zero rows.
     */
    private List<DiningCarOrderItem> items;
    private ItemSelectListener listener;

    /**
     * The listener is called directly on every row tap, so callers must pass a non-null one.
     */
    public DiningItemAdapter(Context context, List<DiningCarOrderItem> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Callers receive rows through ItemSelectListener; getItem returns null for every position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position is expected to lie below getCount, which is the range the list view asks for.
        final DiningCarOrderItem item = items.get(position);
        ItemViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params apply while the list view adds
            // the row itself.
            convertView = inflater.inflate(R.layout.adapter_dining_in_item, parent, false);
            holder = new ItemViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so a recycled row never keeps the previous
        // item's text or click target.
        holder.bind(position, item);
        return convertView;
    }

    private class ItemViewHolder {
        TextView nameView;
        TextView outQtyView;
        TextView inQtyView;
        TextView sellPriceView;
        LinearLayout itemLayout;
        ImageView rightIcon;

        public void bindViews(View convertView) {
            nameView = convertView.findViewById(R.id.name_tv);
            outQtyView = convertView.findViewById(R.id.out_qty_tv);
            inQtyView = convertView.findViewById(R.id.in_qty_tv);
            sellPriceView = convertView.findViewById(R.id.sell_price_tv);
            itemLayout = convertView.findViewById(R.id.item_ll);
            rightIcon = convertView.findViewById(R.id.right_iv);
        }

        public void bind(final int position, final DiningCarOrderItem item) {
            nameView.setText(item.getProductName());
            // piece units show plain counts, all other units are shown as kg
            if ("个".equals(ProductUnitManager.getInstance().getByUid(item.getTakeQuantityProductUnitUid()).getName())) {
                outQtyView.setText(NumberUtil.formatDecimal(item.getTakeQuantity()) + "个");
                if (item.getBackQuantity() != null) {
                    inQtyView.setText(NumberUtil.formatDecimal(item.getBackQuantity()) + "个");
                } else {
                    inQtyView.setText("--");
                }
            } else {
                // HALF_DOWN only differs from HALF_UP on an exact half: 1.2345 becomes "1.234kg",
                // 1.23456 becomes "1.235kg". toPlainString keeps the output out of exponent form.
                outQtyView.setText(item.getTakeQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "kg");
                if (item.getBackQuantity() != null) {
                    inQtyView.setText(item.getBackQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "kg");
                } else {
                    inQtyView.setText("--");
                }
            }

            sellPriceView.setText(CurrencyConstants.symbol + NumberUtil.formatDecimal(item.getProductUnitPrice()));
            // A new listener is set on each bind and captures this position and item, so a
            // recycled row reports the item it currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(position, item);
                }
            });
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, DiningCarOrderItem item);
    }
}
