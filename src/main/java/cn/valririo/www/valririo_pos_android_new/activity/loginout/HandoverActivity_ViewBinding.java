/*
 * Binds HandoverActivity's fields to the views of an inflated layout. The constructor looks up
 * each id, checks its class and stores the view in the activity, and gives the four clickable
 * views a debouncing listener that calls target.onClick. Those four views are also kept in fields
 * of this object, because unbind nulls the activity's fields first and still needs the views to
 * detach the listeners. Construct once per layout on the UI thread, and call unbind once, when the
 * views are no longer used.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

import me.grantland.widget.AutofitTextView;

/**
 * Wires the handover screen's views and routes clicks on back, the daily statement, the product
 * list and the handover button to onClick. unbind reverses this.
 */
public class HandoverActivity_ViewBinding implements Unbinder {
  /**
   * Every lookup is required: a layout missing one of these ids, or holding a view of another
   * class there, throws at once, with the fields before it set and those after it still null.
   */
  @UiThread
  public HandoverActivity_ViewBinding(HandoverActivity target, View source) {
    this.target = target;

    // Reused for the four clickable views; each is found untyped first so that the same object can
    // be kept for unbind.
    View view;
    // The quoted text only names the field in the exception message when the lookup fails.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.valririo_check_box = Utils.findRequiredViewAsType(source, R.id.valririo_check_box, "field 'valririo_check_box'", ValririoCircleCheckBox.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.cashierTv = Utils.findRequiredViewAsType(source, R.id.cashier_tv, "field 'cashierTv'", TextView.class);
    target.oddLs = Utils.findRequiredViewAsType(source, R.id.odd_ls, "field 'oddLs'", ListView.class);
    target.amountLs = Utils.findRequiredViewAsType(source, R.id.amount_ls, "field 'amountLs'", ListView.class);
    target.cashLs = Utils.findRequiredViewAsType(source, R.id.cash_ls, "field 'cashLs'", ListView.class);
    target.rechargeLs = Utils.findRequiredViewAsType(source, R.id.recharge_ls, "field 'rechargeLs'", ListView.class);
    // The message names both the field and onClick, as this view feeds both.
    view = Utils.findRequiredView(source, R.id.action_1_tv, "field 'action_1_tv' and method 'onClick'");
    // castView checks the class separately, so a wrong view class still throws here.
    target.action_1_tv = Utils.castView(view, R.id.action_1_tv, "field 'action_1_tv'", TextView.class);
    action_1_tvView = view;
    // DebouncingOnClickListener drops further clicks on any bound view until the main loop has run
    // once after the first click, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view itself is passed, so onClick can tell the buttons apart by id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_list_tv, "field 'productListBtn' and method 'onClick'");
    // The id is product_list_tv but the field is a Button, so the layout must hold a Button under
    // that id.
    target.productListBtn = Utils.castView(view, R.id.product_list_tv, "field 'productListBtn'", Button.class);
    productListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.handover_btn, "field 'handoverBtn' and method 'onClick'");
    target.handoverBtn = Utils.castView(view, R.id.handover_btn, "field 'handoverBtn'", Button.class);
    handoverBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These three must be AutofitTextView in the layout; a plain TextView there throws.
    target.oddTv = Utils.findRequiredViewAsType(source, R.id.odd_tv, "field 'oddTv'", AutofitTextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", AutofitTextView.class);
    target.cashTv = Utils.findRequiredViewAsType(source, R.id.cash_tv, "field 'cashTv'", AutofitTextView.class);
    target.rechargeTv = Utils.findRequiredViewAsType(source, R.id.recharge_tv, "field 'rechargeTv'", TextView.class);
    target.business_actual_total_tv = Utils.findRequiredViewAsType(source, R.id.business_actual_total_tv, "field 'business_actual_total_tv'", AutofitTextView.class);
    target.buyGiftPackageTv = Utils.findRequiredViewAsType(source, R.id.buy_gift_package_tv, "field 'buyGiftPackageTv'", AutofitTextView.class);
    target.prepayLs = Utils.findRequiredViewAsType(source, R.id.prepay_ls, "field 'prepayLs'", ListView.class);
    target.prepayTv = Utils.findRequiredViewAsType(source, R.id.prepay_tv, "field 'prepayTv'", AutofitTextView.class);
    target.oddLl = Utils.findRequiredViewAsType(source, R.id.odd_ll, "field 'oddLl'", LinearLayout.class);
    target.amountLl = Utils.findRequiredViewAsType(source, R.id.amount_ll, "field 'amountLl'", LinearLayout.class);
    target.cashLl = Utils.findRequiredViewAsType(source, R.id.cash_ll, "field 'cashLl'", LinearLayout.class);
    target.rechargeLl = Utils.findRequiredViewAsType(source, R.id.recharge_ll, "field 'rechargeLl'", LinearLayout.class);
    target.prepaidCardTv = Utils.findRequiredViewAsType(source, R.id.prepaid_card_tv, "field 'prepaidCardTv'", AutofitTextView.class);
    // The id is prepaid_card_list while the field is prepaidCardLs; the code, not the names, ties
    // them.
    target.prepaidCardLs = Utils.findRequiredViewAsType(source, R.id.prepaid_card_list, "field 'prepaidCardLs'", ListView.class);
    target.business_actual_ll = Utils.findRequiredViewAsType(source, R.id.business_actual_ll, "field 'business_actual_ll'", LinearLayout.class);
    target.business_actual_ls = Utils.findRequiredViewAsType(source, R.id.business_actual_ls, "field 'business_actual_ls'", ListView.class);
    target.buyGiftPackageList = Utils.findRequiredViewAsType(source, R.id.buy_gift_package_list, "field 'buyGiftPackageList'", ListView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    // The back view binds like the other three clickable views and shares the same onClick.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The customer_pay_upgrade and buy_coupon pairs follow the same list-plus-total pattern as the
    // other sections: a ListView with an AutofitTextView.
    target.customer_pay_upgrade_list = Utils.findRequiredViewAsType(source, R.id.customer_pay_upgrade_list, "field 'customer_pay_upgrade_list'", ListView.class);
    target.customer_pay_upgrade_tv = Utils.findRequiredViewAsType(source, R.id.customer_pay_upgrade_tv, "field 'customer_pay_upgrade_tv'", AutofitTextView.class);
    target.buy_coupon_tv = Utils.findRequiredViewAsType(source, R.id.buy_coupon_tv, "field 'buy_coupon_tv'", AutofitTextView.class);
    target.buy_coupon_list = Utils.findRequiredViewAsType(source, R.id.buy_coupon_list, "field 'buy_coupon_list'", ListView.class);
    target.surcharge_amount_ll = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_ll, "field 'surcharge_amount_ll'", LinearLayout.class);
    // Only a View is asked for here, so any view class under this id is accepted.
    target.surcharge_amount_dv = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_dv, "field 'surcharge_amount_dv'", View.class);
    target.surcharge_amount_tv = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_tv, "field 'surcharge_amount_tv'", TextView.class);
    target.job_number_tv = Utils.findRequiredViewAsType(source, R.id.job_number_tv, "field 'job_number_tv'", TextView.class);
    target.storeIncomeExpenseTv = Utils.findRequiredViewAsType(source, R.id.store_income_expense_tv, "field 'storeIncomeExpenseTv'", AutofitTextView.class);
    target.storeIncomeExpenseList = Utils.findRequiredViewAsType(source, R.id.store_income_expense_list, "field 'storeIncomeExpenseList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandoverActivity target = this.target;
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so even an unbind that fails partway counts as done.
    this.target = null;

    // Nulling the fields lets the activity stop holding the view tree.
    target.checkbox = null;
    target.valririo_check_box = null;
    target.timeTv = null;
    target.cashierTv = null;
    target.oddLs = null;
    target.amountLs = null;
    target.cashLs = null;
    target.rechargeLs = null;
    target.action_1_tv = null;
    target.productListBtn = null;
    target.handoverBtn = null;
    target.oddTv = null;
    target.amountTv = null;
    target.cashTv = null;
    target.rechargeTv = null;
    target.business_actual_total_tv = null;
    target.buyGiftPackageTv = null;
    target.prepayLs = null;
    target.prepayTv = null;
    target.oddLl = null;
    target.amountLl = null;
    target.cashLl = null;
    target.rechargeLl = null;
    target.prepaidCardTv = null;
    target.prepaidCardLs = null;
    target.business_actual_ll = null;
    target.business_actual_ls = null;
    target.buyGiftPackageList = null;
    target.bottomLl = null;
    target.detailLl = null;
    target.titleRl = null;
    target.backTv = null;
    target.customer_pay_upgrade_list = null;
    target.customer_pay_upgrade_tv = null;
    target.buy_coupon_tv = null;
    target.buy_coupon_list = null;
    target.surcharge_amount_ll = null;
    target.surcharge_amount_dv = null;
    target.surcharge_amount_tv = null;
    target.job_number_tv = null;
    target.storeIncomeExpenseTv = null;
    target.storeIncomeExpenseList = null;

    // The listeners capture the constructor's target parameter, so until they are removed here the
    // views keep the activity reachable.
    action_1_tvView.setOnClickListener(null);
    action_1_tvView = null;
    productListBtnView.setOnClickListener(null);
    productListBtnView = null;
    handoverBtnView.setOnClickListener(null);
    handoverBtnView = null;
    backTvView.setOnClickListener(null);
    // Nulling the kept views ends this binding's last references to the layout.
    backTvView = null;
  }

  /**
   * Null after unbind; it marks whether the bindings are live.
   */
  private HandoverActivity target;

  /**
   * Held apart from the activity's fields, which unbind clears first, so the listeners can still
   * be detached.
   */
  private View action_1_tvView;

  private View productListBtnView;

  private View handoverBtnView;

  private View backTvView;
}
