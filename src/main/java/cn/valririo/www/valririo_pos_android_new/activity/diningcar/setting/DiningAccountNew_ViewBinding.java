/*
 * The constructor looks up each view in source and stores it in the page's field. For the seven
 * action rows it also keeps the view and sets a debouncing listener that calls target.onClick with
 * the clicked view. unbind may run at most once: it nulls the page's fields, takes the listeners
 * off the kept views and drops those views, so the page no longer holds the layout.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Wires the account page's views and routes clicks on its seven action rows to onClick. unbind
 * reverses this.
 */
public class DiningAccountNew_ViewBinding implements Unbinder {
  /**
   * Must be called on the UI thread with a source that contains every id below. The first missing
   * id, or a view of another type, stops the binding with an exception whose message uses the
   * quoted description.
   */
  @UiThread
  public DiningAccountNew_ViewBinding(DiningAccountNew target, View source) {
    this.target = target;

    // Reused for each clickable row: it holds the raw view while that view is cast, kept and given
    // its listener.
    View view;
    target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    // check_for_update is bound but given no listener here.
    target.check_for_update = Utils.findRequiredViewAsType(source, R.id.check_for_update, "field 'check_for_update'", Button.class);
    target.company_name_tv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'company_name_tv'", TextView.class);
    target.company_type_tv = Utils.findRequiredViewAsType(source, R.id.company_type_tv, "field 'company_type_tv'", TextView.class);
    // Clickable rows are fetched as plain views first, because the raw view is what the kept field
    // stores for unbind.
    view = Utils.findRequiredView(source, R.id.data_backup_tv, "field 'data_backup_tv' and method 'onClick'");
    target.data_backup_tv = Utils.castView(view, R.id.data_backup_tv, "field 'data_backup_tv'", TextView.class);
    dataBackupTvView = view;
    // Every row's listener calls the same target.onClick, so onClick has to tell the rows apart by
    // the view passed in. DebouncingOnClickListener drops clicks that follow one another too
    // quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Same pattern as data_backup_tv: required view, cast, kept in dataSyncTvView, then routed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.data_sync_tv, "field 'data_sync_tv' and method 'onClick'");
    target.data_sync_tv = Utils.castView(view, R.id.data_sync_tv, "field 'data_sync_tv'", TextView.class);
    dataSyncTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // data_upload_btn is cast to TextView, so any TextView subclass in the layout satisfies it.
    view = Utils.findRequiredView(source, R.id.data_upload_btn, "field 'data_upload_btn' and method 'onClick'");
    target.data_upload_btn = Utils.castView(view, R.id.data_upload_btn, "field 'data_upload_btn'", TextView.class);
    dataUploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deviceNumberTv = Utils.findRequiredViewAsType(source, R.id.device_number_tv, "field 'deviceNumberTv'", TextView.class);
    // dv is kept as a plain View, with no cast.
    target.dv = Utils.findRequiredView(source, R.id.dv, "field 'dv'");
    target.introduce_tv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduce_tv'", TextView.class);
    target.littleWecharCodeLl = Utils.findRequiredViewAsType(source, R.id.little_wechar_code_ll, "field 'littleWecharCodeLl'", LinearLayout.class);
    target.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
    // logout_tv follows the same kept-view and onClick routing.
    view = Utils.findRequiredView(source, R.id.logout_tv, "field 'logout_tv' and method 'onClick'");
    target.logout_tv = Utils.castView(view, R.id.logout_tv, "field 'logout_tv'", TextView.class);
    logoutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.qqLl = Utils.findRequiredViewAsType(source, R.id.qq_ll, "field 'qqLl'", LinearLayout.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.restore_backup_tv, "field 'restore_backup_tv' and method 'onClick'");
    target.restore_backup_tv = Utils.castView(view, R.id.restore_backup_tv, "field 'restore_backup_tv'", TextView.class);
    restoreBackupTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_default_tv, "field 'restore_default_tv' and method 'onClick'");
    target.restore_default_tv = Utils.castView(view, R.id.restore_default_tv, "field 'restore_default_tv'", TextView.class);
    restoreDefaultTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // startOnBootCb is only bound here; nothing in this class reacts to its changes.
    target.startOnBootCb = Utils.findRequiredViewAsType(source, R.id.start_on_boot_cb, "field 'startOnBootCb'", CheckBox.class);
    target.suggestion_ll = Utils.findRequiredViewAsType(source, R.id.suggestion_ll, "field 'suggestion_ll'", LinearLayout.class);
    target.suggestion_tv = Utils.findRequiredViewAsType(source, R.id.suggestion_tv, "field 'suggestion_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sync_tv, "field 'sync_tv' and method 'onClick'");
    target.sync_tv = Utils.castView(view, R.id.sync_tv, "field 'sync_tv'", TextView.class);
    syncTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.tel_tv2 = Utils.findRequiredViewAsType(source, R.id.tel_tv2, "field 'tel_tv2'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.websiteLl = Utils.findRequiredViewAsType(source, R.id.website_ll, "field 'websiteLl'", LinearLayout.class);
    target.websiteTv = Utils.findRequiredViewAsType(source, R.id.website_tv, "field 'websiteTv'", TextView.class);
  }

  /**
   * CallSuper: a subclass that overrides unbind must call this one. target is read and cleared
   * first, so a second call finds null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DiningAccountNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these, the page holds no reference to any bound view.
    target.aboutLl = null;
    target.accountTv = null;
    target.check_for_update = null;
    target.company_name_tv = null;
    target.company_type_tv = null;
    target.data_backup_tv = null;
    target.data_sync_tv = null;
    target.data_upload_btn = null;
    target.deviceNumberTv = null;
    target.dv = null;
    target.introduce_tv = null;
    target.littleWecharCodeLl = null;
    target.logo_iv = null;
    target.logout_tv = null;
    target.qqLl = null;
    target.qqTv = null;
    target.restore_backup_tv = null;
    target.restore_default_tv = null;
    target.startOnBootCb = null;
    target.suggestion_ll = null;
    target.suggestion_tv = null;
    target.sync_tv = null;
    target.telTv = null;
    target.tel_tv2 = null;
    target.versionTv = null;
    target.websiteLl = null;
    target.websiteTv = null;

    // Listeners are removed from the kept views so the layout's views no longer reach the page
    // through them; the kept views are then dropped too.
    dataBackupTvView.setOnClickListener(null);
    dataBackupTvView = null;
    dataSyncTvView.setOnClickListener(null);
    dataSyncTvView = null;
    dataUploadBtnView.setOnClickListener(null);
    dataUploadBtnView = null;
    logoutTvView.setOnClickListener(null);
    logoutTvView = null;
    restoreBackupTvView.setOnClickListener(null);
    restoreBackupTvView = null;
    restoreDefaultTvView.setOnClickListener(null);
    restoreDefaultTvView = null;
    syncTvView.setOnClickListener(null);
    syncTvView = null;
  }

  /**
   * Null after unbind; that null is the once-only guard.
   */
  private DiningAccountNew target;

  /**
   * Each kept view field below exists only so unbind can remove that row's listener.
   */
  private View dataBackupTvView;

  private View dataSyncTvView;

  private View dataUploadBtnView;

  private View logoutTvView;

  private View restoreBackupTvView;

  private View restoreDefaultTvView;

  private View syncTvView;
}
