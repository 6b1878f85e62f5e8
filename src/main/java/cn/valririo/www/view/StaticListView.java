/*
 * A ListView that measures itself tall enough for all its rows.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows (it does not scroll on its own), for a page of records
 * inside a screen.
 */
public class StaticListView extends ListView {

    public StaticListView(Context context) {
        super(context);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec packs its mode into the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold; AT_MOST with that size lets ListView measure every row and
        // report their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
