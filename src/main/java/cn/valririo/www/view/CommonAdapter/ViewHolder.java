/*
 * Wraps one inflated row for CommonAdapter and caches its child views by id. The holder is stored
 * as the row view's tag, which is how get finds it again when ListView hands the row back for
 * reuse. The setters all go through getView and return the holder so calls can be chained.
 */
package cn.valririo.www.view.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of a CommonAdapter: its views looked up once by id.
 */
public class ViewHolder {
    /**
     * Keyed by view id; an id that finds no view stores null, which reads as not cached, so it is
     * looked up again next time.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row view back to this holder, and get depends on it.
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or of a new row of the layout. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A null convertView means no row is available for reuse, so a new one is inflated from
        // layoutId.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes any recycled view came from this class; layoutId is not checked here, so one
        // adapter must use a single layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The return type is taken from the caller's assignment, so a wrong type fails with
     * ClassCastException where it is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * The id must name a TextView or a subclass of it.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setActivated(int viewId, boolean activated) {
        getView(viewId).setActivated(activated);
        return this;
    }

    /** visibility is View.VISIBLE, INVISIBLE or GONE. */
    public ViewHolder setVisible(int viewId, int visibility) {
        // Takes the View constants directly, unlike the recycler ViewHolder, which takes a
        // boolean.
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * Called on every bind, so the new listener replaces the one a recycled row carried.
     */
    public ViewHolder setViewOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
