/*
 * Gives typed access to the fragment_dining_general layout: its LinearLayout root plus nine
 * children, four of them CheckBoxes, three of which have a LinearLayout with a matching name.
 * Callers inflate the layout through inflate or wrap an existing tree through bind, and both end
 * in bind. bind resolves every child id in one fixed order and builds the instance only if none is
 * missing. The binding keeps only view references, so checkbox states are read and written on the
 * views themselves.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

public final class FragmentDiningGeneralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout funLl;

  @NonNull
  public final TextView funTv;

  /**
   * Unlike the other three CheckBoxes, this one has no LinearLayout with a matching name in the
   * binding.
   */
  @NonNull
  public final CheckBox jobNumberAutoLoginCb;

  @NonNull
  public final CheckBox requiredProducerCb;

  @NonNull
  public final LinearLayout requiredProducerLl;

  @NonNull
  public final CheckBox showPeelingItemCb;

  @NonNull
  public final LinearLayout showPeelingItemLl;

  @NonNull
  public final CheckBox successVoiceReminderCb;

  @NonNull
  public final LinearLayout successVoiceReminderLl;

  /**
   * Only bind calls this, and the arguments are stored as given, so their order must match the
   * parameter list exactly; several share a type, so a swap would compile and go unnoticed.
   */
  private FragmentDiningGeneralBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout funLl,
      @NonNull TextView funTv, @NonNull CheckBox jobNumberAutoLoginCb,
      @NonNull CheckBox requiredProducerCb, @NonNull LinearLayout requiredProducerLl,
      @NonNull CheckBox showPeelingItemCb, @NonNull LinearLayout showPeelingItemLl,
      @NonNull CheckBox successVoiceReminderCb, @NonNull LinearLayout successVoiceReminderLl) {
    this.rootView = rootView;
    this.funLl = funLl;
    this.funTv = funTv;
    this.jobNumberAutoLoginCb = jobNumberAutoLoginCb;
    this.requiredProducerCb = requiredProducerCb;
    this.requiredProducerLl = requiredProducerLl;
    this.showPeelingItemCb = showPeelingItemCb;
    this.showPeelingItemLl = showPeelingItemLl;
    this.successVoiceReminderCb = successVoiceReminderCb;
    this.successVoiceReminderLl = successVoiceReminderLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiningGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root and not parent, and bind needs
    // that root to cast to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_dining_general, parent, false);
    // Attaching needs a non-null parent, because addView is called on it without a guard.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiningGeneralBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // When all nine views are present the block ends in the return; the first null, say
    // required_producer_cb, jumps past it with id still set to that view's id.
    missingId: {
      id = R.id.fun_ll;
      LinearLayout funLl = ViewBindings.findChildViewById(rootView, id);
      if (funLl == null) {
        break missingId;
      }

      id = R.id.fun_tv;
      TextView funTv = ViewBindings.findChildViewById(rootView, id);
      if (funTv == null) {
        break missingId;
      }

      id = R.id.job_number_auto_login_cb;
      CheckBox jobNumberAutoLoginCb = ViewBindings.findChildViewById(rootView, id);
      if (jobNumberAutoLoginCb == null) {
        break missingId;
      }

      id = R.id.required_producer_cb;
      CheckBox requiredProducerCb = ViewBindings.findChildViewById(rootView, id);
      if (requiredProducerCb == null) {
        break missingId;
      }

      id = R.id.required_producer_ll;
      LinearLayout requiredProducerLl = ViewBindings.findChildViewById(rootView, id);
      if (requiredProducerLl == null) {
        break missingId;
      }

      id = R.id.show_peeling_item_cb;
      CheckBox showPeelingItemCb = ViewBindings.findChildViewById(rootView, id);
      if (showPeelingItemCb == null) {
        break missingId;
      }

      id = R.id.show_peeling_item_ll;
      LinearLayout showPeelingItemLl = ViewBindings.findChildViewById(rootView, id);
      if (showPeelingItemLl == null) {
        break missingId;
      }

      id = R.id.success_voice_reminder_cb;
      CheckBox successVoiceReminderCb = ViewBindings.findChildViewById(rootView, id);
      if (successVoiceReminderCb == null) {
        break missingId;
      }

      id = R.id.success_voice_reminder_ll;
      LinearLayout successVoiceReminderLl = ViewBindings.findChildViewById(rootView, id);
      if (successVoiceReminderLl == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's LinearLayout root; binding any other view fails
      // here with ClassCastException.
      return new FragmentDiningGeneralBinding((LinearLayout) rootView, funLl, funTv,
          jobNumberAutoLoginCb, requiredProducerCb, requiredProducerLl, showPeelingItemCb,
          showPeelingItemLl, successVoiceReminderCb, successVoiceReminderLl);
    }
    // The thrown message carries the resource name of the first absent view, for example one
    // ending in id/fun_tv when only fun_ll was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
