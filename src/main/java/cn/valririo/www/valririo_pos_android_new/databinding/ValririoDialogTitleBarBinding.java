/*
 * Wraps the close button of valririo_dialog_title_bar. This binding has no inflate, so it is bound
 * to a bar already inside another layout, such as the view held by
 * PopCheckoutTipInputBinding.titleBar.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Holds the views of valririo_dialog_title_bar, the title bar included at the top of the pops.
 */
public final class ValririoDialogTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  private ValririoDialogTitleBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton closeBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Throws if close_btn is not under the given view, so the view passed in must be the bar itself
   * or contain it.
   */
  @NonNull
  public static ValririoDialogTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only mean close_btn is missing.
    missingId: {
      id = R.id.close_btn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The cast needs the given view to be a RelativeLayout, the bar's root.
      return new ValririoDialogTitleBarBinding((RelativeLayout) rootView, closeBtn);
    }
    // The message gives the full resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
