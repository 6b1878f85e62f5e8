/*
 * Lists dining-car orders, labelled by their creation time, and highlights at most one selected
 * row with an icon and a highlight text colour. Taps are filtered through ClickUtil.isFastClick
 * and then forwarded to the listener along with the position and order. The adapter never changes
 * the selection itself. The host must call setSelectedPosition and refresh the list for the
 * highlight to move.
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

import cn.valririo.www.mo.diningCar.DiningCarOrder;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.ClickUtil;

import java.util.List;

public class DiningOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<DiningCarOrder> orders;
    private OrderSelectListener listener;
    /**
     * -1 matches no row because positions start at 0, so nothing is highlighted until a position
     * is set.
     */
    private int selectedPosition = -1;

    public interface OrderSelectListener {
        void onOrderSelected(int position, DiningCarOrder order);
    }

    public DiningOrderAdapter(Context context, List<DiningCarOrder> orders, OrderSelectListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null order list counts as zero rows.
        if (orders != null) {
            return orders.size();
        } else {
            return 0;
        }
    }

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
        // Position is expected to lie below getCount.
        final DiningCarOrder order = orders.get(position);
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dining_out_order_item, parent, false);
            holder = new OrderViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        holder.bind(position, order);
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; rows show the new selection the next time getView binds them, so the
     * caller must refresh the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private class OrderViewHolder {
        TextView nameView;
        ImageView chooseIcon;
        LinearLayout itemLayout;

        public void bindViews(View convertView) {
            nameView = convertView.findViewById(R.id.name_tv);
            chooseIcon = convertView.findViewById(R.id.choose_iv);
            itemLayout = convertView.findViewById(R.id.item_ll);
        }

        public void bind(final int position, final DiningCarOrder order) {
            // The creation date-time string is shown as given, with no formatting.
            nameView.setText(order.getCreateDateTime());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When ClickUtil reports a fast repeated click, the tap is dropped so the
                    // listener is not called twice for one gesture.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    listener.onOrderSelected(position, order);
                }
            });
            // Both branches set the icon and the colour, because a recycled row may still carry
            // the other state.
            if (selectedPosition == position) {
                chooseIcon.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.bakery_check));
            } else {
                chooseIcon.setVisibility(View.GONE);
                nameView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }
}
