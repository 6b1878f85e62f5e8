/*
 * Normalises date text to yyyy-MM-dd HH:mm:ss from epoch milliseconds or ISO-8601 text; anything
 * else passes through trimmed.
 */
package checkout.stock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as the app shows and stores them: yyyy-MM-dd HH:mm:ss.
 */
public class DateTextUtils {

    /**
     * Epoch milliseconds and ISO texts (2026-12-15T09:30:00.000+08:00) become yyyy-MM-dd HH:mm:ss;
     * other texts, and null, are returned as they are.
     */
    public static String formatDateText(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.matches("\\d{12,13}")) {
            // Formatted in the device's default time zone. A run of 11 or 14 digits is not taken
            // as milliseconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(trimmed)));
        }
        if (trimmed.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.*")) {
            // Keeps the date part and the HH:mm:ss after the T, dropping fraction and offset
            // without converting the time.
            return trimmed.substring(0, 10) + " " + trimmed.substring(11, 19);
        }
        return trimmed;
    }
}
