/*
 * Shows the products picked for a dining order, each with its name, sell price and quantity, plus
 * a close icon that asks the host to remove that product. Rows are inflated once per recycled
 * view, their child views are cached in a holder kept in the view's tag, and the holder is rebound
 * on every getView. The unit comes from the product's attribute3. A piece unit gives a whole count
 * and any other or empty unit gives three-decimal kilograms.
 */
package app.dining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.NumberUtil;

import java.math.BigDecimal;
import java.util.List;

import ram.CurrencyConstants;

public class DiningProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Product> products;
    /**
     * Only the listener removes anything. The adapter leaves the list unchanged, so the host must
     * update it and refresh.
     */
    private ProductRemoveListener listener;

    public interface ProductRemoveListener {
        void onProductRemove(Product product);
    }

    public DiningProductAdapter(Context context, List<Product> products, ProductRemoveListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null product list counts as zero rows.
        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = products.get(position);
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_dining_product_item, parent, false);
            holder = new ProductViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // Rebinding on every call clears text and click targets left over from a recycled row.
        holder.bind(position, product);
        return convertView;
    }

    private class ProductViewHolder {
        TextView nameView;
        TextView qtyView;
        TextView sellPriceView;
        ImageView closeIcon;

        public void bindViews(View convertView) {
            nameView = convertView.findViewById(R.id.name_tv);
            qtyView = convertView.findViewById(R.id.qty_tv);
            sellPriceView = convertView.findViewById(R.id.sell_price_tv);
            closeIcon = convertView.findViewById(R.id.close_iv);
        }

        public void bind(final int position, final Product product) {
            nameView.setText(product.getSdkProduct().getName());
            sellPriceView.setText(CurrencyConstants.symbol + NumberUtil.formatDecimal(product.getSdkProduct().getSellPrice()));
            String unitName = product.getSdkProduct().getAttribute3();
            // An empty or missing attribute3 counts as non-piece, so the quantity falls back to
            // the kilogram format.
            boolean pieceUnit = StringUtil.isNotEmpty(unitName) && unitName.equals("个");
            if (pieceUnit) {
                qtyView.setText(NumberUtil.formatDecimal(product.getQty()) + "个");
            } else {
                // Example: a quantity of 0.3 shows "0.300kg"; HALF_DOWN rounds only an exact half
                // downward.
                qtyView.setText(product.getQty().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "kg");
            }
            // The callback passes the product rather than the position, so it still names the
            // right product after rows shift.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductRemove(product);
                }
            });
        }
    }
}
