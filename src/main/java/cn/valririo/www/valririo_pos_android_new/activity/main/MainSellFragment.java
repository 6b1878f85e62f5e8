/*
 * Builds the cashier's sell screen and routes its buttons to MainActivity, which changes the cart;
 * the fragment then reads the cart and held receipts back from AppState. On creation it rebuilds
 * AppState.cachedProducts and one row per enabled product, tagging each row with the product's
 * uid. updateProductStock later finds a row by that tag to rewrite its stock. MainActivity is
 * expected to call refresh after cart changes and showUnpaid after a subsidy split, since the
 * fragment only redraws its own texts after flow-out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.db.CustomerManager;
import app.db.ProductDataManager;
import callback.ResultCallback;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangPeopleNumInput;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import ram.AppState;

/**
 * The cashier's sell screen: the store's enabled products with their stock (a tap sells one), and
 * the cart's total with what is left to pay; the customer picked by number, the last line's price
 * or discount, flow-out of the cart, checkout (subsidy split, or with cash), hang under a mark number
 * and, by a mark number, adding to its held receipt or listing the receipts held with it.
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
        // Cleared before refilling, so recreating the view leaves exactly the products listed now
        // rather than a duplicate of each.
        AppState.cachedProducts.clear();
        for (SdkProduct sdkProduct : ProductDataManager.getInstance().queryProducts("enable=?", new String[]{"1"})) {
            // This one Product instance is both cached and handed to addProduct on every tap of
            // its row.
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            AppState.cachedProducts.add(product);
            TextView row = (TextView) inflater.inflate(R.layout.adapter_text, productsLl, false);
            // The uid is boxed to a Long here; findViewWithTag compares tags with equals, so
            // updateProductStock's long uid finds this row.
            row.setTag(sdkProduct.getUid());
            row.setText(getString(R.string.sell_product_stock, sdkProduct.getName(), NumberUtil.formatDecimal(sdkProduct.getStock())));
            row.setOnClickListener(v -> ((MainActivity) requireActivity()).addProduct(product));
            productsLl.addView(row);
        }
        // Captured once for the listeners below; requireActivity throws if the fragment is not
        // attached at that moment.
        MainActivity activity = (MainActivity) requireActivity();
        EditText customerEt = rootView.findViewById(R.id.customer_number_et);
        rootView.findViewById(R.id.customer_select_btn).setOnClickListener(v -> selectCustomer(customerEt.getText().toString().trim()));
        EditText itemEt = rootView.findViewById(R.id.item_value_et);
        // The raw, untrimmed text goes to editItem; mode 0 sets price and mode 1 sets discount,
        // and only the last cart line is edited.
        rootView.findViewById(R.id.item_price_btn).setOnClickListener(v -> editLastLine(itemEt.getText().toString(), 0));
        rootView.findViewById(R.id.item_discount_btn).setOnClickListener(v -> editLastLine(itemEt.getText().toString(), 1));
        EditText remarkEt = rootView.findViewById(R.id.flow_out_remark_et);
        rootView.findViewById(R.id.flow_out_btn).setOnClickListener(v -> flowOut(remarkEt.getText().toString()));
        rootView.findViewById(R.id.checkout_btn).setOnClickListener(v -> activity.checkout(null));
        // Plain checkout passes no pay method, while this button passes the one found by code 1.
        rootView.findViewById(R.id.cash_checkout_btn).setOnClickListener(v -> activity.checkout(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1)));
        EditText markNoEt = rootView.findViewById(R.id.mark_no_et);
        rootView.findViewById(R.id.hang_btn).setOnClickListener(v -> {
            String markNo = markNoEt.getText().toString().trim();
            // A blank field stores null rather than an empty string, so the order is hung with no
            // mark number.
            AppState.cashierState.markNo = markNo.isEmpty() ? null : markNo;
            PopHangPeopleNumInput pop = PopHangPeopleNumInput.Companion.createInstance(1);
            // The callback is a Kotlin function type called from Java, so it must return
            // Unit.INSTANCE.
            pop.setCallback(peopleNum -> {
                // Null here starts a new held receipt with the people count entered in the popup.
                activity.hangOrder(null, peopleNum);
                return Unit.INSTANCE;
            });
            activity.addFragment(pop, false);
        });
        rootView.findViewById(R.id.hang_add_btn).setOnClickListener(v -> {
            HangReceipt held = heldOf(markNoEt.getText().toString().trim());
            if (held != null) {
                // Adds to the found receipt, reusing its own count, so no people-count popup is
                // shown.
                activity.hangOrder(held, held.getCnt());
            }
        });
        rootView.findViewById(R.id.hang_view_btn).setOnClickListener(v -> {
            HangReceipt held = heldOf(markNoEt.getText().toString().trim());
            if (held != null) {
                // Opens the list of held receipts sharing this receipt's same-id.
                activity.addFragment(HangGetFragment.newInstance(held.getSameId()), false);
            }
        });
        // Draws the cart's current figures as soon as the views exist, without waiting for
        // MainActivity to call refresh.
        refresh();
        return rootView;
    }

    /** The customer of that number, as last kept with a receipt. */
    void selectCustomer(String number) {
        List<TicketCustomer> found = CustomerManager.getInstance().queryCustomers("number=?", new String[]{number});
        if (found.isEmpty()) {
            showToast(getString(R.string.sell_customer_not_found, number));
            return;
        }
        ((MainActivity) requireActivity()).selectCustomer(found.get(found.size() - 1).getSdkCustomer());
    }

    /** The held receipt of that mark number; null (and said) when none has it. */
    private HangReceipt heldOf(String markNo) {
        for (HangReceipt receipt : AppState.hangReceipts) {
            // Linear scan where the first match wins; equals is called on the input, so a receipt
            // whose mark number is null never matches.
            if (markNo.equals(receipt.getMarkNO())) {
                return receipt;
            }
        }
        showToast(getString(R.string.sell_hang_not_found, markNo));
        return null;
    }

    /** The price (mode 0) or discount (mode 1) of the line last added. */
    private void editLastLine(String text, int mode) {
        List<Product> lines = AppState.cashierState.cart.products;
        if (lines.isEmpty()) {
            showToast(R.string.pls_add_pro);
            return;
        }
        ((MainActivity) requireActivity()).editItem(lines.get(lines.size() - 1), text, mode);
    }

    /** Sends the cart's lines out; once sent the cart is emptied. */
    private void flowOut(String remark) {
        if (AppState.cashierState.cart.products.isEmpty()) {
            showToast(R.string.pls_add_pro);
            return;
        }
        ((MainActivity) requireActivity()).flowOut(remark, new ArrayList<>(AppState.cashierState.cart.products), new ResultCallback() {
            @Override
            public void success() {
                AppState.cashierState.cart.products.clear();
                refresh();
                showToast(R.string.sell_flow_out_success);
            }

            @Override
            public void error(String msg) {
                showToast(msg);
            }
        });
    }

    /** Shows the cart as it is now. */
    void refresh() {
        cartTv.setText(getString(R.string.sell_cart_total, NumberUtil.formatDecimal(AppState.cashierState.cart.getTotalQty()),
                NumberUtil.formatAmount(AppState.cashierState.getRealPayAmount())));
        // Any subsidy split shown by showUnpaid is wiped on every refresh and must be shown again
        // after it.
        unpaidTv.setText("");
    }

    /** The subsidy's part of the payment and what is left to pay. */
    void showUnpaid(BigDecimal subsidyAmount, BigDecimal unpaidAmount) {
        unpaidTv.setText(getString(R.string.subsidy_unpaid, NumberUtil.formatAmount(subsidyAmount), NumberUtil.formatAmount(unpaidAmount)));
    }

    /** The product's stock as synced from the back end. */
    public void updateProductStock(long productUid, BigDecimal stock) {
        // Rows are looked up by the uid tag set in onCreateView; an unknown uid yields null, and
        // nothing changes.
        View view = productsLl.findViewWithTag(productUid);
        if (view instanceof TextView) {
            // The name is read again from the database, since only the stock arrives with the
            // sync.
            String name = ProductDataManager.getInstance().findProductByUid(productUid).getName();
            ((TextView) view).setText(getString(R.string.sell_product_stock, name, NumberUtil.formatDecimal(stock)));
        }
    }
}
