/*
 * Binds the settings activity's views by id, wires its three tappable text views to its onClick,
 * and undoes all of it in unbind. The constructor fails fast through the required-view lookups if
 * an id is missing or has the wrong type. It keeps the tappable views so their listeners can be
 * detached later. unbind may run only once; a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import me.grantland.widget.AutofitTextView;

public class DiningSettingActivity_ViewBinding implements Unbinder {
  @UiThread
  public DiningSettingActivity_ViewBinding(DiningSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // ButterKnife's debouncing listener suppresses repeated clicks until it re-enables, then
    // forwards to the activity's shared onClick, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views with no click binding are looked up and cast in one call.
    target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", ListView.class);
    target.menuLl = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menuLl'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.return_tv, "field 'returnTv' and method 'onClick'");
    target.returnTv = Utils.castView(view, R.id.return_tv, "field 'returnTv'", TextView.class);
    returnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningSettingActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.menuList = null;
    target.menuLl = null;
    target.titleTv = null;
    target.helpTv = null;
    target.contentLl = null;
    target.returnTv = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    returnTvView.setOnClickListener(null);
    returnTvView = null;
  }

  private DiningSettingActivity target;

  /**
   * Kept only so unbind can clear the listener set on this view.
   */
  private View backTvView;

  private View helpTvView;

  private View returnTvView;
}
