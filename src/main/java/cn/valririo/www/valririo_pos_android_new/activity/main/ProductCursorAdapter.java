/*
 * Feeds a RecyclerView product grid straight from a database cursor. Each bind moves the cursor to
 * the row and reads an SdkProduct from it. Clicks and long presses report only the product uid to
 * the ProductCallback. For view type 2 in a grid, cell width comes from setItemWidth, which must
 * be called before cells are created to take effect.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ProductDataManager;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkProduct;
import ram.CurrencyConstants;
import ui.ProductCallback;

/**
 * The product grid over a product cursor: name and price per cell; a tap hands the product's uid
 * to the callback, a long press too.
 */
public class ProductCursorAdapter extends RecyclerView.Adapter<ProductCursorAdapter.Holder> {
    private final Context context;
    private final Cursor cursor;
    /**
     * This is the adapter-wide mode given at construction, not the per-item type passed to
     * onCreateViewHolder.
     */
    private final int viewType;
    private final ProductCallback callback;
    private int itemWidth;

    public ProductCursorAdapter(Context context, Cursor cursor, int viewType, ProductCallback callback, boolean editMode) {
        this.context = context;
        this.cursor = cursor;
        this.viewType = viewType;
        this.callback = callback;
    }

    /** Cells of view type 2 divide this width between the grid's columns. */
    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor gives an empty grid instead of failing in onBindViewHolder.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_item, parent, false);
        if (viewType == 2 && itemWidth > 0 && parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager) {
            int spans = ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
            // Integer division spreads the width evenly across columns, for example 1000 px over 4
            // spans gives 250 px; cells created before setItemWidth keep their layout width.
            view.getLayoutParams().width = itemWidth / spans;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Cursors are positional, so the cursor must be moved to this row before readProduct reads
        // the current row.
        cursor.moveToPosition(position);
        SdkProduct product = ProductDataManager.getInstance().readProduct(cursor);
        holder.nameTv.setText(product.getName());
        holder.priceTv.setText(CurrencyConstants.symbol + NumberUtil.formatDecimal(product.getSellPrice()));
        final long uid = product.getUid();
        // Listeners are set again on every bind because holders are reused for other rows, and
        // each bind captures that row's uid.
        holder.itemView.setOnClickListener(v -> callback.onProductClick(uid));
        holder.itemView.setOnLongClickListener(v -> {
            callback.onProductLongClick(uid);
            // Returning true consumes the long press, so a normal click is not also fired.
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
        }
    }
}
