/*
 * Holds the kitchen slip print options as static state shared by the whole app.
 */
package settings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Kitchen slip print options.
 */
public class PrintSettings {
    /** Print a weighed dish's weight (with its unit) instead of its count. */
    public static boolean showScaleQty = false;

    /** The slip title used when none is given. */
    public static String defaultTitle() {
        // Read from the app's resources on each call, so it follows the current language.
        return ManagerApp.getInstance().getString(R.string.kitchen_order_title);
    }
}
