package ram;

/**
 * The currency the app shows amounts in.
 */
public class CurrencyConstants {
    public static String symbol = "¥";
}
