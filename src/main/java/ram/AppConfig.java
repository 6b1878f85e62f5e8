package ram;

/**
 * Display and device options the app runs with, read by the screens.
 */
public class AppConfig {
    /** Face detection panel on the main screen (its width is kept free). */
    public static boolean faceDetectEnabled = false;
    /** Product grid cell style: 2 sizes cells to the list width. */
    public static int productViewType = 0;
    /** Whether products of hidden categories show in searches. */
    public static boolean showHideCtgProduct = false;
    /** Restaurant (table) mode: 0 keeps held receipts by table. */
    public static int restaurantMode = 0;
    /** The app function this build runs as (R's flavour, aiDiningCar), sent with analytics events. */
    public static final String FUN_NAME = "aiDiningCar";
}
