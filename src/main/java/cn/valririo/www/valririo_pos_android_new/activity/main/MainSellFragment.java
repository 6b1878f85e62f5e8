package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import app.db.ProductDataManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkProduct;
import ram.AppState;

/**
 * The cashier's sell screen: the store's enabled products with their stock (a tap sells one), and
 * the cart's total with what is left to pay.
 */
public class MainSellFragment extends BaseFragment {
    private LinearLayout productsLl;
    private TextView cartTv;
    private TextView unpaidTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_sell, container, false);
        productsLl = rootView.findViewById(R.id.sell_products_ll);
        cartTv = rootView.findViewById(R.id.cart_tv);
        unpaidTv = rootView.findViewById(R.id.unpaid_tv);
        AppState.cachedProducts.clear();
        for (SdkProduct sdkProduct : ProductDataManager.getInstance().queryProducts("enable=?", new String[]{"1"})) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            AppState.cachedProducts.add(product);
            TextView row = (TextView) inflater.inflate(R.layout.adapter_text, productsLl, false);
            row.setTag(sdkProduct.getUid());
            row.setText(getString(R.string.sell_product_stock, sdkProduct.getName(), NumberUtil2.formatDecimal(sdkProduct.getStock())));
            row.setOnClickListener(v -> ((MainActivity) requireActivity()).addProduct(product));
            productsLl.addView(row);
        }
        refresh();
        return rootView;
    }

    /** Shows the cart as it is now. */
    void refresh() {
        cartTv.setText(getString(R.string.sell_cart_total, NumberUtil2.formatDecimal(AppState.cashierState.cart.getTotalQty()),
                NumberUtil2.format(AppState.cashierState.getRealPayAmount())));
        unpaidTv.setText("");
    }

    /** The subsidy's part of the payment and what is left to pay. */
    void showUnpaid(BigDecimal subsidyAmount, BigDecimal unpaidAmount) {
        unpaidTv.setText(getString(R.string.subsidy_unpaid, NumberUtil2.format(subsidyAmount), NumberUtil2.format(unpaidAmount)));
    }

    /** The product's stock as synced from the back end. */
    public void updateProductStock(long productUid, BigDecimal stock) {
        View view = productsLl.findViewWithTag(productUid);
        if (view instanceof TextView) {
            String name = ProductDataManager.getInstance().findProductByUid(productUid).getName();
            ((TextView) view).setText(getString(R.string.sell_product_stock, name, NumberUtil2.formatDecimal(stock)));
        }
    }
}
