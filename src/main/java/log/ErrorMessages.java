package log;

/**
 * Messages jobs end with when they fail, as logged and compared.
 */
public class ErrorMessages {
    /** A sale could not be held (its receipt was not stored). */
    public static final String hangError = "挂单失败";
}
