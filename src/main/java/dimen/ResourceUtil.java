package dimen;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * Strings, colours and sizes from the app's resources.
 */
public class ResourceUtil {

    public static String getString(int resId, Object... args) {
        return ManagerApp.getInstance().getString(resId, args);
    }

    public static int getColor(int colorRes) {
        return ManagerApp.getInstance().getColor(colorRes);
    }

    /** The colour a theme attribute of the context's theme holds. */
    public static int getAttrColor(Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * ManagerApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static int getDimenPixels(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The placeholder shown while a product image loads or when it has none. */
    public static int getDefaultImageRes(boolean big) {
        return cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.drawable.product_bg_big_food;
    }

    /** Shows the help of the screen (the settings' help text). */
    public static void showHelp(android.app.Activity activity) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.string.setting_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
