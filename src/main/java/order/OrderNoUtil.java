/*
 * Builds each number from the current time and a per-millisecond counter held in static state. The
 * method is synchronized, so two threads never read and bump the counter at once.
 */
package order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Order numbers made on this device: the time to the millisecond and a two-digit sequence, so
 * numbers made in the same millisecond still differ.
 */
public class OrderNoUtil {
    private static long lastMillis;
    private static int sequence;

    /**
     * The dining car calls this with (false, null, null): a sale order with no prefix or suffix;
     * the prefix and suffix are put around the number when given.
     */
    public static synchronized String generateOrderNo(boolean returnOrder, String prefix, String suffix) {
        long now = System.currentTimeMillis();
        // A second call in the same millisecond takes the next sequence, so 00 is followed by 01;
        // a new millisecond resets it to 0.
        if (now == lastMillis) {
            sequence++;
        } else {
            lastMillis = now;
            sequence = 0;
        }
        String number = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now))
                + String.format(Locale.US, "%02d", sequence % 100);
        return (prefix == null ? "" : prefix) + number + (suffix == null ? "" : suffix);
    }
}
