/*
 * Binds BuyShoppingCardFragment's fields to views in the given layout. Each lookup fails if the id
 * is missing or the view has the wrong type. The OK button, back label, guider row and print label
 * get debounced listeners that all call the fragment's single onClick, which must tell them apart
 * by view id. The clickable views are kept here so unbind can remove their listeners and clear
 * every field.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Wires the fragment's views and routes clicks on OK, back, the guider row and the print label to
 * onClick. unbind reverses this.
 */
public class BuyShoppingCardFragment_ViewBinding implements Unbinder {
  @UiThread
  public BuyShoppingCardFragment_ViewBinding(BuyShoppingCardFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    // Butter Knife's debouncing listener ignores further debounced clicks until the main thread
    // has handled this one, so a quick double tap on OK calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views the fragment only reads or fills are bound without listeners.
    target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.currencySymbolTv = Utils.findRequiredViewAsType(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
    target.rechargeRuleDv = Utils.findRequiredViewAsType(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'", View.class);
    // The field names differ from the layout ids (pass_product_list, pass_product_ll), so renaming
    // either side means updating these lookups.
    target.rechargeRuleList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'rechargeRuleList'", ListView.class);
    target.shoppingCardListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'shoppingCardListLl'", LinearLayout.class);
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    // The checkbox uses the generic id checkbox; the print label next to it is bound separately
    // below.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    // print_tv gets a click route to onClick but no field in the fragment.
    view = Utils.findRequiredView(source, R.id.print_tv, "method 'onClick'");
    printTvView = view;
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
    // Clears target first, so a second unbind throws instead of running twice.
    BuyShoppingCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okBtn = null;
    target.backTv = null;
    target.tittleDv = null;
    target.titleRl = null;
    target.helpTv = null;
    target.guiderStrTv = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.currencySymbolTv = null;
    target.priceTv = null;
    target.infoTv = null;
    target.infoLl = null;
    target.rechargeRuleDv = null;
    target.rechargeRuleList = null;
    target.shoppingCardListLl = null;
    target.payMethodRv = null;
    target.printCb = null;

    // Listeners are removed so the views no longer reach the fragment through onClick.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    printTvView.setOnClickListener(null);
    printTvView = null;
  }

  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private BuyShoppingCardFragment target;

  private View okBtnView;

  private View backTvView;

  private View guiderLlView;

  private View printTvView;
}
