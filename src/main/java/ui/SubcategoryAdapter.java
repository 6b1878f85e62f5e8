/*
 * Feeds a list of category options to a list or grid view, one text cell each. The list is kept as
 * given, not copied.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * The subcategory cells of the subcategory popup; padding options without a category stay blank.
 */
public class SubcategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<SdkCategoryOption> options;

    public SubcategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the list's current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; the layout's root must be a TextView for the cast to hold.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_subcategory, parent, false));
        SdkCategoryOption option = options.get(position);
        String name = option.geteShopDisplayName();
        // The shop display name wins. An empty or missing one falls back to the category's name,
        // and an option with neither shows nothing.
        if ((name == null || name.isEmpty()) && option.getSdkCategory() != null) {
            name = option.getSdkCategory().getName();
        }
        view.setText(name);
        return view;
    }
}
