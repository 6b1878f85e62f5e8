/*
 * Shows each customer pay method as a text tile in a RecyclerView and keeps one chosen position,
 * drawn through the activated state. A click asks the listener canSelect, then onItemClick. Only
 * when both return true does the adapter put the method into the first PayMethodItem given by
 * setItems and move the selection. Decoration must get the same list the adapter shows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import paymethod.PayMethodItem;

/**
 * The pay methods in a row; a click, when the listener lets the method be chosen, puts the method
 * into the first pay item and marks it chosen.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.Holder> {

    /**
     * canSelect is asked first, and onItemClick is called only when it is true. If onItemClick
     * returns false, the selection stays where it was, even though the listener has already acted.
     */
    public interface OnPayMethodClickListener {
        boolean onItemClick(int position);

        boolean canSelect(int position);
    }

    /** Space between the methods. */
    public static class Decoration extends RecyclerView.ItemDecoration {
        private final List<SdkCustomerPayMethod> payMethods;

        public Decoration(List<SdkCustomerPayMethod> payMethods) {
            this.payMethods = payMethods;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 to size-2 get 8 pixels on the right, so three methods show two gaps. A
            // view being removed has position -1 and gets none.
            outRect.right = position >= 0 && position < payMethods.size() - 1 ? 8 : 0;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final List<SdkCustomerPayMethod> payMethods;
    private final OnPayMethodClickListener listener;
    private List<PayMethodItem> items = new ArrayList<>();
    /**
     * -1 means nothing is chosen, so no tile starts activated.
     */
    private int selected = -1;

    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, OnPayMethodClickListener listener) {
        this.payMethods = payMethods;
        this.listener = listener;
    }

    public void setItems(List<PayMethodItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 8, 24, 8);
        view.setTextColor(Color.BLACK);
        StateListDrawable background = new StateListDrawable();
        // The activated state is added first because StateListDrawable uses the first state that
        // matches; the empty state matches every view and would otherwise always win.
        background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0xFFD6EAF8));
        background.addState(new int[]{}, new ColorDrawable(0xFFEEEEEE));
        view.setBackground(background);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(payMethods.get(position).getDisplayName());
        // Activation is set on every bind because holders are reused; without this, a recycled
        // tile would keep its old highlight.
        view.setActivated(position == selected);
        view.setOnClickListener(v -> {
            // The holder's position is read at click time, because the position it was bound at
            // may be out of date after the list changes.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION || !listener.canSelect(at) || !listener.onItemClick(at)) {
                return;
            }
            // With no pay items set, only the selection moves.
            if (!items.isEmpty()) {
                items.get(0).setPayMethod(payMethods.get(at));
            }
            selected = at;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return payMethods.size();
    }
}
