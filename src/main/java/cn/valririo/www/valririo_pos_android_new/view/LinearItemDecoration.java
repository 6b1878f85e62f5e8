/*
 * getItemOffsets reserves a gap after each item, and onDraw paints the divider into that gap. Both
 * methods use the divider's intrinsic size and the same last-item test, isLast, so the gaps and
 * the drawings match. orientation is compared only with LinearLayoutManager.HORIZONTAL; any other
 * value gives vertical-list dividers.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the items of a linear list: after each item but the last, on its
 * right in a horizontal list (the drawable's width), below it in a vertical one (its height).
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    /**
     * Needs an intrinsic width or height of its own: a drawable reporting -1, such as a plain
     * colour, gives no usable gap.
     */
    private final Drawable divider;

    public LinearItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter every view counts as last, so nothing is reserved or drawn. With 5
        // items, position 4 is last. A view being removed reports NO_POSITION (-1) and so never
        // counts as last.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            // The last item gets no gap, so a list of 3 items has 2 dividers.
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so dividers are drawn for the items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The child's bounds leave out the offset, so getRight is where the reserved gap
                // starts. The divider spans the child's full height.
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                int top = child.getBottom();
                // Below the child, in the gap from its bottom edge, across the child's full width.
                divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            }
            // onDraw paints before the items, so an item's own background cannot cover a divider
            // lying in its gap.
            divider.draw(c);
        }
    }
}
