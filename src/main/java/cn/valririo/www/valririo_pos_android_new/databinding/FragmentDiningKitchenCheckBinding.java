/*
 * Holds just a LinearLayout root for ViewBinding and returns it from getRoot; it declares no child
 * views and no methods that create instances.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDiningKitchenCheckBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
