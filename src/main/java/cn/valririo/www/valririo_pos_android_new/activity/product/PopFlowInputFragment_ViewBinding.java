/*
 * Binds PopFlowInputFragment's fields to views found in source and sends clicks on six views to
 * target.onClick. Each lookup goes through Utils.findRequiredView or findRequiredViewAsType, which
 * fail with the quoted field description when the view is absent or of another class. So the
 * layout and these ids must change together. Each clickable view is also kept in a private field
 * so unbind can detach its listener. unbind nulls every bound field and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Wires the line editor's views (dialog_flow_input) and routes clicks on the root, the quantity,
 * price, purchase-amount and unit rows and the close button to onClick. unbind reverses this.
 */
public class PopFlowInputFragment_ViewBinding implements Unbinder {
  @UiThread
  public PopFlowInputFragment_ViewBinding(PopFlowInputFragment target, View source) {
    // target is held until unbind, which uses its null value to detect a second call.
    this.target = target;

    // Reused for each clickable view. It is looked up untyped first, then cast into the field and
    // kept for unbind.
    View view;
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    rootLlView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onClick once. All six views share onClick, and it receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // picture_iv must be a Volley NetworkImageView in the layout, or the cast fails.
    target.pictureIv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'pictureIv'", NetworkImageView.class);
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
    target.currentPriceLl = Utils.castView(view, R.id.current_price_ll, "field 'currentPriceLl'", LinearLayout.class);
    currentPriceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The current_stock_ll row is bound to currentStockLl. Its text view current_stock_tv is bound
    // to qtyTv further down.
    view = Utils.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
    target.currentStockLl = Utils.castView(view, R.id.current_stock_ll, "field 'currentStockLl'", LinearLayout.class);
    currentStockLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.amountYuanTv = Utils.findRequiredViewAsType(source, R.id.amount_yuan_tv, "field 'amountYuanTv'", TextView.class);
    // priceTv and qtyTv need AppCompatTextView in the layout; a plain TextView fails the type
    // check.
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", AppCompatTextView.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.current_stock_tv, "field 'qtyTv'", AppCompatTextView.class);
    // keyboard_ll must be a FrameLayout, whatever its suffix suggests, because the check follows
    // the class passed here.
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    target.qty_title_tv = Utils.findRequiredViewAsType(source, R.id.qty_title_tv, "field 'qty_title_tv'", TextView.class);
    target.purchaseAmountTv = Utils.findRequiredViewAsType(source, R.id.purchase_amount_tv, "field 'purchaseAmountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.purchase_amount_ll, "field 'purchaseAmountLl' and method 'onClick'");
    target.purchaseAmountLl = Utils.castView(view, R.id.purchase_amount_ll, "field 'purchaseAmountLl'", LinearLayout.class);
    purchaseAmountLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.unitIv = Utils.findRequiredViewAsType(source, R.id.unit_iv, "field 'unitIv'", ImageView.class);
    target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = Utils.castView(view, R.id.unit_ll, "field 'unitLl'", LinearLayout.class);
    unitLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The close button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    // Kept only so unbind can remove its listener.
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopFlowInputFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later call fails the check above.
    this.target = null;

    // After this the fragment no longer refers to the views; code that uses these fields later
    // sees null.
    target.title_rl = null;
    target.rootLl = null;
    target.pictureIv = null;
    target.barcodeTv = null;
    target.nameTv = null;
    target.stockTv = null;
    target.currentPriceLl = null;
    target.currentStockLl = null;
    target.amountYuanTv = null;
    target.priceTv = null;
    target.qtyTv = null;
    target.keyboardLl = null;
    target.qty_title_tv = null;
    target.purchaseAmountTv = null;
    target.purchaseAmountLl = null;
    target.unitIv = null;
    target.unitTv = null;
    target.unitLl = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which refer to
    // target.
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    currentPriceLlView.setOnClickListener(null);
    currentPriceLlView = null;
    currentStockLlView.setOnClickListener(null);
    currentStockLlView = null;
    purchaseAmountLlView.setOnClickListener(null);
    purchaseAmountLlView = null;
    unitLlView.setOnClickListener(null);
    unitLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }

  /**
   * Non-null from construction until unbind.
   */
  private PopFlowInputFragment target;

  /**
   * Views kept only so unbind can detach their click listeners.
   */
  private View rootLlView;

  private View currentPriceLlView;

  private View currentStockLlView;

  private View purchaseAmountLlView;

  private View unitLlView;

  private View closeIbView;
}
