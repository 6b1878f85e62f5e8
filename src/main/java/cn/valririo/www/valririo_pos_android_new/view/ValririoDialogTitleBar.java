/*
 * A RelativeLayout whose title text and close button come from its layout's children. The two
 * methods look those children up by id on every call rather than caching them.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * The title bar of the app's dialogs; its title and close button are the children its layout
 * gives it.
 */
public class ValririoDialogTitleBar extends RelativeLayout {
    /**
     * Only the inflation constructor is provided, so the bar is meant to come from XML with its
     * children inside.
     */
    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the title in the child title_tv. */
    public void setTitleName(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    /** The child close_ib. */
    public View getCloseButton() {
        // Returns null when the layout has no child with this id; likewise, setTitleName needs a
        // TextView with the title_tv id to be present.
        return findViewById(R.id.close_ib);
    }
}
