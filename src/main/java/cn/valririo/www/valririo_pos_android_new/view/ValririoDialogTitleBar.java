package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of the app's dialogs; its title and close button are the children its layout
 * gives it.
 */
public class ValririoDialogTitleBar extends RelativeLayout {
    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
