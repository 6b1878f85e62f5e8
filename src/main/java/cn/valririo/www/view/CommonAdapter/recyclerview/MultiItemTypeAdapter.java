/*
 * A RecyclerView adapter base that holds the data list and routes taps on whole items to one
 * optional listener. Subclasses create and bind holders and call setListener on each new one.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/**
 * A recycler adapter over a list whose item taps go to an OnItemClickListener.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Receives the tapped view, its holder and the adapter position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);
    }

    protected final Context context;
    protected List<T> datas;
    /**
     * May be set or replaced after holders exist, because the click handler reads it only when a
     * tap happens.
     */
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Passing null stops item taps from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return datas == null ? 0 : datas.size();
    }

    /** Taps on the item view go to the listener with the item's current position. */
    protected void setListener(final ViewHolder holder) {
        // The holder is captured, not a position, so the position is read when the tap happens.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // While an item is being removed, getAdapterPosition can return
                // RecyclerView.NO_POSITION (-1), so listeners need to check for it before
                // indexing.
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
    }
}
