/*
 * Holds typed references into the fragment_dining_kitchen_out2 layout, whose root is a
 * RelativeLayout, with eight children including two UVCCameraTextureView instances, an
 * AppCompatButton and two plain Buttons. inflate builds the tree and hands it to bind, which
 * resolves the children by id in a set order and creates the binding once all eight are found. The
 * binding only holds views; opening or previewing the cameras is left to the code that uses
 * cameraView2 and cameraView3.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

public final class FragmentDiningKitchenOut2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout aiDataLoadingRl2;

  @NonNull
  public final RelativeLayout cameraRl2;

  /**
   * This is found by the id cameraView2, which, unlike most ids here, is written in camelCase in
   * the layout.
   */
  @NonNull
  public final UVCCameraTextureView cameraView2;

  @NonNull
  public final UVCCameraTextureView cameraView3;

  @NonNull
  public final FrameLayout contentFl;

  @NonNull
  public final AppCompatButton okBtn;

  @NonNull
  public final Button refreshBtn2;

  @NonNull
  public final Button refreshBtn3;

  /**
   * The views must arrive in parameter order; the two camera views and the two Buttons share
   * types, so a swap would compile and go unnoticed.
   */
  private FragmentDiningKitchenOut2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout aiDataLoadingRl2, @NonNull RelativeLayout cameraRl2,
      @NonNull UVCCameraTextureView cameraView2, @NonNull UVCCameraTextureView cameraView3,
      @NonNull FrameLayout contentFl, @NonNull AppCompatButton okBtn, @NonNull Button refreshBtn2,
      @NonNull Button refreshBtn3) {
    this.rootView = rootView;
    this.aiDataLoadingRl2 = aiDataLoadingRl2;
    this.cameraRl2 = cameraRl2;
    this.cameraView2 = cameraView2;
    this.cameraView3 = cameraView3;
    this.contentFl = contentFl;
    this.okBtn = okBtn;
    this.refreshBtn2 = refreshBtn2;
    this.refreshBtn3 = refreshBtn3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiningKitchenOut2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the call returns the RelativeLayout root, which bind casts
    // later.
    View root = inflater.inflate(R.layout.fragment_dining_kitchen_out2, parent, false);
    // parent must be non-null when this is true, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiningKitchenOut2Binding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // If both camera views are missing, only cameraView2 is reported, because its lookup comes
    // first and the break skips cameraView3.
    missingId: {
      id = R.id.ai_data_loading_rl2;
      RelativeLayout aiDataLoadingRl2 = ViewBindings.findChildViewById(rootView, id);
      if (aiDataLoadingRl2 == null) {
        break missingId;
      }

      id = R.id.camera_rl_2;
      RelativeLayout cameraRl2 = ViewBindings.findChildViewById(rootView, id);
      if (cameraRl2 == null) {
        break missingId;
      }

      id = R.id.cameraView2;
      UVCCameraTextureView cameraView2 = ViewBindings.findChildViewById(rootView, id);
      if (cameraView2 == null) {
        break missingId;
      }

      id = R.id.cameraView3;
      UVCCameraTextureView cameraView3 = ViewBindings.findChildViewById(rootView, id);
      if (cameraView3 == null) {
        break missingId;
      }

      id = R.id.content_fl;
      FrameLayout contentFl = ViewBindings.findChildViewById(rootView, id);
      if (contentFl == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      // findChildViewById infers AppCompatButton from this variable, so the view under ok_btn must
      // be that class or a subclass, or the assignment throws ClassCastException.
      AppCompatButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.refresh_btn2;
      Button refreshBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn2 == null) {
        break missingId;
      }

      id = R.id.refresh_btn3;
      Button refreshBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn3 == null) {
        break missingId;
      }

      return new FragmentDiningKitchenOut2Binding((RelativeLayout) rootView, aiDataLoadingRl2,
          cameraRl2, cameraView2, cameraView3, contentFl, okBtn, refreshBtn2, refreshBtn3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
