/*
 * Draws a coloured divider under each item of a RecyclerView. getItemOffsets reserves height
 * pixels of empty space below every item, and onDraw paints into exactly that strip, so the two
 * must keep using the same height.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of a colour under each item of a vertical list: height pixels high, indented by padding
 * pixels on both sides.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One Paint serves every divider; its colour is set only in the constructor.
     */
    private final Paint paint = new Paint();
    private final int height;
    private final int padding;

    public RecyclerViewItemDecoration(int color, int height, int padding) {
        paint.setColor(color);
        this.height = height;
        this.padding = padding;
    }

    /**
     * Reserves the strip under the item that onDraw paints; without it the line would be drawn
     * over the next item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    /**
     * Walks only the children currently laid out, so dividers exist only for visible rows; onDraw
     * paints beneath the item views themselves.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For a child spanning x 0 to 720, with padding 16 and height 2, the rectangle runs
            // from x 16 to 704 and from the child's bottom down 2 pixels.
            c.drawRect(child.getLeft() + padding, child.getBottom(), child.getRight() - padding, child.getBottom() + height, paint);
        }
    }
}
