/*
 * A BaseAdapter for ListView and GridView that inflates one layout for every row. getView gets a
 * ViewHolder, either new or taken from the recycled row's tag, then hands it to the subclass's
 * convert with the row's item.
 */
package cn.valririo.www.view.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill each row in convert through its ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Not final and protected, so subclasses can replace it; null is treated as an empty list.
     */
    protected List<T> list;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Runs on every getView, including for recycled rows, so it must set every view it uses, not
     * only those that differ from a default.
     */
    public abstract void convert(ViewHolder helper, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Has no null check of its own; it relies on being asked only for positions below
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their views and only get new content through convert.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
