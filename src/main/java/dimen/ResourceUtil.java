/*
 * Looks up strings, colours and sizes, using the application context where no context is passed,
 * and shows the help dialog.
 */
package dimen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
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
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A theme attribute may point to a colour resource, in which case resourceId is set and
        // the colour is looked up here. Otherwise it holds the colour itself in data. An attribute
        // missing from the theme leaves both at 0, so the result is 0.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static int dpToPx(int dp) {
        // Example: at density 1.5, 3 dp becomes 4.5, which rounds to 5 px.
        return Math.round(dp * ManagerApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static int getDimenPixels(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The placeholder shown while a product image loads or when it has none. */
    public static int getDefaultImageRes(boolean big) {
        return R.drawable.product_bg_big_food;
    }

    /** Shows the help of the screen (the settings' help text). */
    public static void showHelp(Activity activity) {
        // The OK button has no listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.setting_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
