/*
 * A PopupWindow made with the activity as its context and focusable from construction; content,
 * size and showing are left to the caller.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The app's popup window, opened over an activity; it takes focus so a tap outside closes it.
 */
public class AppPopupWindow extends PopupWindow {
    public AppPopupWindow(Activity activity) {
        super(activity);
        setFocusable(true);
    }
}
