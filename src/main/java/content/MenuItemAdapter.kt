/*
 * Shows each string resource id as one TextView of its title. The id itself doubles as the row's
 * item and its item id.
 */
package content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * A list of a main screen's menu items (string ids of their titles), each shown by its title.
 */
class MenuItemAdapter(private val context: Context, private val items: List<Int>) : BaseAdapter() {
    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int) = items[position].toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled view only when it is a TextView and otherwise builds a new one.
        val tv = convertView as? TextView ?: TextView(context)
        // setText with an Int treats the value as a resource id and loads that string.
        tv.setText(items[position])
        return tv
    }
}
