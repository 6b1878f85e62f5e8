/*
 * A GridLayoutManager that differs only in turning off predictive item animations.
 */
package cn.valririo.www.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout without predictive item animations, which misplace items when a cursor-backed
 * adapter is swapped while they run.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false makes RecyclerView skip the extra pre-layout pass it would use for
     * predictive animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
