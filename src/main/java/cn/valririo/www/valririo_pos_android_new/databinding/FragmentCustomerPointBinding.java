/*
 * Wraps the fragment_customer_point layout in an object holding its root LinearLayout and fourteen
 * child views as final typed fields. Callers either use inflate, which builds the view tree,
 * optionally adds it to a parent and passes the new root to bind, or call bind directly on a tree
 * that is already inflated. bind finds each child id in a fixed order and creates the binding only
 * when every lookup succeeds. The first missing id stops it with a NullPointerException.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public final class FragmentCustomerPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every child field here, this is set once in the constructor from a lookup that was
   * checked for null, so callers can use it without their own null checks.
   */
  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final LinearLayout customerLl;

  @NonNull
  public final LinearLayout infoLl;

  @NonNull
  public final TextView infoTv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final TextView lastMoneyTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final ImageView scanIv;

  @NonNull
  public final TextView searchTv;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  @NonNull
  public final LinearLayout useMoneyLl;

  @NonNull
  public final TextView useMoneyTv;

  /**
   * It is private, so bind is the only code that creates an instance; it stores the arguments
   * unchanged and checks nothing itself.
   */
  private FragmentCustomerPointBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearIv,
      @NonNull LinearLayout customerLl, @NonNull LinearLayout infoLl, @NonNull TextView infoTv,
      @NonNull FrameLayout keyboardFl, @NonNull EditText keywordEt, @NonNull TextView lastMoneyTv,
      @NonNull TextView nameTv, @NonNull TextView phoneTv, @NonNull ImageView scanIv,
      @NonNull TextView searchTv, @NonNull ValririoDialogTitleBar titleRl,
      @NonNull LinearLayout useMoneyLl, @NonNull TextView useMoneyTv) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.customerLl = customerLl;
    this.infoLl = infoLl;
    this.infoTv = infoTv;
    this.keyboardFl = keyboardFl;
    this.keywordEt = keywordEt;
    this.lastMoneyTv = lastMoneyTv;
    this.nameTv = nameTv;
    this.phoneTv = phoneTv;
    this.scanIv = scanIv;
    this.searchTv = searchTv;
    this.titleRl = titleRl;
    this.useMoneyLl = useMoneyLl;
    this.useMoneyTv = useMoneyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // but leaves attaching to the next step, so the returned View is the layout's own root and not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_customer_point, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly; with false,
    // parent may be null and the root stays detached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding share one path, so a layout that lacks any required id fails here the
    // same way a direct bind call does.
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerPointBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Example: if clear_iv and customer_ll are found but info_ll is not, id still holds
    // R.id.info_ll at the break, the remaining lookups are skipped and the message below names
    // info_ll.
    missingId: {
      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.customer_ll;
      LinearLayout customerLl = ViewBindings.findChildViewById(rootView, id);
      if (customerLl == null) {
        break missingId;
      }

      id = R.id.info_ll;
      LinearLayout infoLl = ViewBindings.findChildViewById(rootView, id);
      if (infoLl == null) {
        break missingId;
      }

      id = R.id.info_tv;
      TextView infoTv = ViewBindings.findChildViewById(rootView, id);
      if (infoTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.last_money_tv;
      TextView lastMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (lastMoneyTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.scan_iv;
      ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
      if (scanIv == null) {
        break missingId;
      }

      id = R.id.search_tv;
      TextView searchTv = ViewBindings.findChildViewById(rootView, id);
      if (searchTv == null) {
        break missingId;
      }

      // The prepaid card layout uses the same id for a ValririoTitleBar. Each binding expects the
      // class used in its own layout.
      id = R.id.title_rl;
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.use_money_ll;
      LinearLayout useMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (useMoneyLl == null) {
        break missingId;
      }

      id = R.id.use_money_tv;
      TextView useMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (useMoneyTv == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind expects the view passed in to be the layout's
      // LinearLayout root; any other class throws ClassCastException here, after all the child
      // lookups have passed.
      return new FragmentCustomerPointBinding((LinearLayout) rootView, clearIv, customerLl, infoLl,
          infoTv, keyboardFl, keywordEt, lastMoneyTv, nameTv, phoneTv, scanIv, searchTv, titleRl,
          useMoneyLl, useMoneyTv);
    }
    // getResourceName turns the numeric id into its package:type/name form, which makes the error
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
