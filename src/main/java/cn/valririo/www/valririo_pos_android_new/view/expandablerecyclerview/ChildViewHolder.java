/*
 * Holds a child row's view for ExpandableRecyclerAdapter without adding behaviour.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The view of a child row. */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    /**
     * Just passes the item view to RecyclerView.ViewHolder.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
