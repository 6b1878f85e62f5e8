/*
 * Holds typed references to the close button, confirm button and producer list of the
 * dialog_producer_select layout, so callers avoid repeated lookups. inflate never lets the
 * inflater attach. It adds the root to the parent itself when asked, then hands the root to bind.
 * bind looks up each required child by id in turn and fails on the first one missing.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Binding for dialog_producer_select (the producer picker) with a LinearLayout root.
 */
public final class DialogProducerSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final RecyclerView producerRv;

  /**
   * Private: instances come only from bind, so every field is known to be non-null.
   */
  private DialogProducerSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeBtn,
      @NonNull Button confirmBtn, @NonNull RecyclerView producerRv) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.confirmBtn = confirmBtn;
    this.producerRv = producerRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProducerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProducerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs; with true
    // it would return the parent.
    View root = inflater.inflate(R.layout.dialog_producer_select, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProducerSelectBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block runs the lookups in order. A break leaves id holding the first missing
    // view's id for the error after the block.
    missingId: {
      id = R.id.close_btn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.producer_rv;
      RecyclerView producerRv = ViewBindings.findChildViewById(rootView, id);
      if (producerRv == null) {
        break missingId;
      }

      // The cast holds only while the layout's root is a LinearLayout; any other root throws
      // ClassCastException.
      return new DialogProducerSelectBinding((LinearLayout) rootView, closeBtn, confirmBtn,
          producerRv);
    }
    // getResourceName returns the full name, package, type and entry, so the error names the exact
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
