package com.serenegiant.usb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the UVCCamera library's camera preview (com.serenegiant.usb.widget), which needs a
 * USB camera and native code: a plain TextureView that shows no picture.
 */
public class UVCCameraTextureView extends TextureView {

    public UVCCameraTextureView(Context context) {
        super(context);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
