/*
 * Gives typed access to the cancel and OK buttons, the name and weight inputs and the title bar of
 * pop_weight_input. The one-argument inflate uses no parent. The three-argument inflate can add
 * the root to a parent after inflating. Both end in bind, which looks up the five required views
 * in a fixed order and throws on the first one missing. The constructor is private, so an instance
 * only exists once every view has been found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Binding for pop_weight_input (a tare item's name and weight) with a LinearLayout root.
 */
public final class PopWeightInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final EditText inputNameEt;

  @NonNull
  public final EditText inputWeightEt;

  @NonNull
  public final Button okBtn;

  /**
   * Typed as the custom title bar view, so callers reach its own methods without a cast.
   */
  @NonNull
  public final ValririoDialogTitleBar titleBar;

  private PopWeightInputBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull EditText inputNameEt, @NonNull EditText inputWeightEt, @NonNull Button okBtn,
      @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.inputNameEt = inputNameEt;
    this.inputWeightEt = inputWeightEt;
    this.okBtn = okBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWeightInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWeightInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.pop_weight_input, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWeightInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below. On a break, id still names the view that was not found.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.input_name_et;
      EditText inputNameEt = ViewBindings.findChildViewById(rootView, id);
      if (inputNameEt == null) {
        break missingId;
      }

      id = R.id.input_weight_et;
      EditText inputWeightEt = ViewBindings.findChildViewById(rootView, id);
      if (inputWeightEt == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Here title_bar is found as the custom title bar class. In pop_checkout_tip_input the same
      // id is held as a RelativeLayout.
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new PopWeightInputBinding((LinearLayout) rootView, cancelBtn, inputNameEt,
          inputWeightEt, okBtn, titleBar);
    }
    // The full resource name goes into the message, so the missing view can be told apart from the
    // others.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
