/*
 * A check box that adds nothing to AppCompatCheckBox beyond its own class for layouts to name.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's round check box.
 */
public class ValririoCircleCheckBox extends AppCompatCheckBox {
    /**
     * Only the constructor that layout inflation uses is provided.
     */
    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
