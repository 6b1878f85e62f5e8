/*
 * Implements ViewBinding with a single FrameLayout root field that getRoot returns; there are no
 * child fields and no inflate or bind methods.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDiningKitchenOutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
