/*
 * Wraps PopupWindow for the subcategory list without changing its behaviour.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup listing a category's subcategories under the tapped category cell.
 */
public class SubcategoryPopupWindow extends PopupWindow {

    /**
     * The content view and size pass straight through to PopupWindow.
     */
    public SubcategoryPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
