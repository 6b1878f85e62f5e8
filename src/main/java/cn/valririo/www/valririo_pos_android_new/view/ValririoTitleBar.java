/*
 * A RelativeLayout whose children come from its layout; it adds no behaviour of its own.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of the app's full screens; its title and back button are the children its layout
 * gives it.
 */
public class ValririoTitleBar extends RelativeLayout {
    /**
     * Only the constructor that layout inflation calls is provided.
     */
    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
