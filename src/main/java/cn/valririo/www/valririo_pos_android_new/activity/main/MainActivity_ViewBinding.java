/*
 * Binds five views of the activity's layout to its fields, and later clears them. The constructor
 * looks up each view by id in the given root and casts it to the field's type; a missing required
 * view makes the lookup fail. unbind sets every field to null and may run only once, because a
 * second call finds the target already cleared and throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import com.android.volley.toolbox.NetworkImageView;

    public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup names its field in the description string, so a failure message identifies
        // which binding could not be satisfied.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLayout'", FrameLayout.class);
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", NetworkImageView.class);
        target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
        // This id comes from the constraint layout library's resource class, not from the app's
        // own R.
        target.percent = Utils.findRequiredViewAsType(source, androidx.constraintlayout.widget.R.id.percent, "field 'percent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields ensures that any later unbind call hits the
        // exception above.
        this.target = null;

        target.contentLayout = null;
        target.bgIv = null;
        target.percentTv = null;
        target.llProgress = null;
        target.percent = null;
    }
}
