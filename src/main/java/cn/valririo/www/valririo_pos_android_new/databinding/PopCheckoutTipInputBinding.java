/*
 * Gives typed access to the discount list, keyboard frame, tip amount text, title bar and total
 * amount text of pop_checkout_tip_input. This binding has only the three-argument inflate, so
 * callers always pass a parent and say whether to attach. Both inflate and a direct bind end in
 * bind, which checks the five required views in alphabetical order of their ids. The first one
 * missing stops the build with an exception naming it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Holds the views of pop_checkout_tip_input, the tip entry at checkout; titleBar is the included
 * title bar, bound on its own with ValririoDialogTitleBarBinding.
 */
public final class PopCheckoutTipInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView discountRv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final TextView tipAmtTv;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView totalAmountTv;

  /**
   * Private: only bind builds an instance, and only after every view was found, so none of the
   * public fields is ever null.
   */
  private PopCheckoutTipInputBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView discountRv,
      @NonNull FrameLayout keyboardFl, @NonNull TextView tipAmtTv, @NonNull RelativeLayout titleBar,
      @NonNull TextView totalAmountTv) {
    this.rootView = rootView;
    this.discountRv = discountRv;
    this.keyboardFl = keyboardFl;
    this.tipAmtTv = tipAmtTv;
    this.titleBar = titleBar;
    this.totalAmountTv = totalAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckoutTipInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the layout's own root comes back and bind can check it.
    View root = inflater.inflate(R.layout.pop_checkout_tip_input, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand; a null parent with attachToParent true throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckoutTipInputBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the failing id behind for the
    // message below.
    missingId: {
      id = R.id.discount_rv;
      RecyclerView discountRv = ViewBindings.findChildViewById(rootView, id);
      if (discountRv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.tip_amt_tv;
      TextView tipAmtTv = ViewBindings.findChildViewById(rootView, id);
      if (tipAmtTv == null) {
        break missingId;
      }

      // Found by the include's id, so the include must keep title_bar as its id for this lookup to
      // succeed.
      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTv == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new PopCheckoutTipInputBinding((LinearLayout) rootView, discountRv, keyboardFl, tipAmtTv,
          titleBar, totalAmountTv);
    }
    // getResourceName gives the full resource name with its package, so the error shows which of
    // the five views is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
