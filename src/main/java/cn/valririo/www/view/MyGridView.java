/*
 * A GridView that adds no behaviour beyond having its own class.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The category grid of the product pickers.
 */
public class MyGridView extends GridView {

    /**
     * Both constructors pass straight through to GridView.
     */
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
