/*
 * Builds a WarningDialogFragment whose message is the app's network error string, with no title so
 * the layout's own title is shown.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Tells the user the step needs the network, which is down.
 */
public class NetWarningDialogFragment extends WarningDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        NetWarningDialogFragment fragment = new NetWarningDialogFragment();
        Bundle args = new Bundle();
        // Reads the string through the application instance, so the fragment can be built before
        // it is attached to any activity.
        args.putString("message", ManagerApp.getInstance().getString(R.string.net_error_warning));
        fragment.setArguments(args);
        return fragment;
    }
}
