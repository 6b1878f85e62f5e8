/*
 * A Volley NetworkImageView whose drawing is clipped to a rounded rectangle with an 8 dp corner
 * radius, set up in the constructor. It also offers a static helper that reads a dimension
 * resource in pixels from the ManagerApp instance.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.app.ManagerApp;

/**
 * A network image with rounded corners.
 */
public class RoundAngleImageView extends NetworkImageView {

    /**
     * Chains to the two-argument constructor with no attributes, so the rounding setup runs either
     * way.
     */
    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels once; at a density of 2 the radius is 16 pixels.
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        // Reads the view's current width and height whenever the outline is asked for, so the
        // rounding follows size changes.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would shape only shadows and not clip the image.
        setClipToOutline(true);
    }

    /** A dimension resource in pixels. */
    public static int getDimen(int dimenRes) {
        // getDimensionPixelSize rounds the size to whole pixels.
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }
}
