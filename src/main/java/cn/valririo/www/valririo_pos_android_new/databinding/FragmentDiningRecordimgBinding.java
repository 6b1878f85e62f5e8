/*
 * Implements ViewBinding with one RelativeLayout root field, which getRoot returns as stored; the
 * class has no child view fields and no inflate or bind methods.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDiningRecordimgBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
