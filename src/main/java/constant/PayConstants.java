package constant;

/** Keys of the pay settings. */
public class PayConstants {
    /** The setting that turns face pay on for a pay method. */
    public static final String facePayKey = "facePay";
}
