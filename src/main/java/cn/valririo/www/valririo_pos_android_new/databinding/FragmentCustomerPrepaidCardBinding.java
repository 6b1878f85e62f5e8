/*
 * Binds the fragment_customer_prepaid_card layout: a LinearLayout root and seven child views,
 * among them a RecyclerView, a Button and a ValririoTitleBar, all kept as final fields. inflate
 * creates the view tree from the layout and passes its root to bind, and bind can also be called
 * on an existing tree. Each child is found by id in a fixed sequence, and the instance is built
 * only after all seven are found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class FragmentCustomerPrepaidCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availableTv;

  @NonNull
  public final Button buyPrepaidCardBtn;

  @NonNull
  public final RecyclerView cardRv;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView expiredTv;

  @NonNull
  public final ValririoTitleBar titleRl;

  @NonNull
  public final TextView usedUpTv;

  /**
   * Only bind can reach this, and it passes views that have already passed their null checks.
   */
  private FragmentCustomerPrepaidCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availableTv, @NonNull Button buyPrepaidCardBtn, @NonNull RecyclerView cardRv,
      @NonNull TextView emptyTv, @NonNull TextView expiredTv, @NonNull ValririoTitleBar titleRl,
      @NonNull TextView usedUpTv) {
    this.rootView = rootView;
    this.availableTv = availableTv;
    this.buyPrepaidCardBtn = buyPrepaidCardBtn;
    this.cardRv = cardRv;
    this.emptyTv = emptyTv;
    this.expiredTv = expiredTv;
    this.titleRl = titleRl;
    this.usedUpTv = usedUpTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerPrepaidCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever the caller asks, so inflate returns the layout root
    // itself; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_customer_prepaid_card, parent, false);
    // With attachToParent true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerPrepaidCardBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // The lookups run in declaration order, so when several views are absent only the first is
    // reported; for example, available_tv is reported before card_rv.
    missingId: {
      id = R.id.available_tv;
      TextView availableTv = ViewBindings.findChildViewById(rootView, id);
      if (availableTv == null) {
        break missingId;
      }

      id = R.id.buy_prepaid_card_btn;
      Button buyPrepaidCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyPrepaidCardBtn == null) {
        break missingId;
      }

      id = R.id.card_rv;
      RecyclerView cardRv = ViewBindings.findChildViewById(rootView, id);
      if (cardRv == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.expired_tv;
      TextView expiredTv = ViewBindings.findChildViewById(rootView, id);
      if (expiredTv == null) {
        break missingId;
      }

      // Must be a ValririoTitleBar in this layout. A different class under title_rl fails with
      // ClassCastException at this assignment.
      id = R.id.title_rl;
      ValririoTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.used_up_tv;
      TextView usedUpTv = ViewBindings.findChildViewById(rootView, id);
      if (usedUpTv == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root itself; passing a child or a root of
      // another type throws ClassCastException at this cast.
      return new FragmentCustomerPrepaidCardBinding((LinearLayout) rootView, availableTv,
          buyPrepaidCardBtn, cardRv, emptyTv, expiredTv, titleRl, usedUpTv);
    }
    // id holds whatever the last lookup tried, which is the failing one, because each break leaves
    // it unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
