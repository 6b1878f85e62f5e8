/*
 * A RecyclerView holder that caches child views of itemView by id. All the setters go through
 * getView and return the holder so calls can be chained.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One item of a MultiItemTypeAdapter: its views looked up once by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id; an id with no view stores null, so it is looked up again each time.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast goes to whatever type the caller assigns to; a mismatch fails with
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * The id must name a TextView.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Takes a colour value, not a colour resource id.
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /** Shown when visible, otherwise gone. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views are GONE, so they take no space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setActivated(int viewId, boolean activated) {
        getView(viewId).setActivated(activated);
        return this;
    }

    /**
     * Called on every bind, so it replaces any listener a recycled item carried.
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
