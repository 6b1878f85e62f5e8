/*
 * Holds a parent row's view for ExpandableRecyclerAdapter, adding no behaviour of its own.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The view of a parent row. */
public class ParentViewHolder<P, C> extends RecyclerView.ViewHolder {
    /**
     * The adapter puts the expand click on this itemView when binding.
     */
    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
