/*
 * A MultiItemTypeAdapter whose items all use one layout. onCreateViewHolder inflates that layout
 * and wires the item click once per holder; onBindViewHolder passes each item to the subclass's
 * convert.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/**
 * A recycler adapter over one item layout: subclasses fill each item in convert.
 */
public abstract class CommonRecyclerViewAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Used for every view type, because onCreateViewHolder ignores viewType.
     */
    private final int layoutId;

    public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    /**
     * Runs on every bind and recycle, so it must set every view it touches.
     */
    protected abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Wired once per holder when it is created; the listener looks up the position at tap
        // time, so reuse does not need rewiring.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Not called when datas is null, since getItemCount then reports 0.
        convert(holder, datas.get(position), position);
    }
}
