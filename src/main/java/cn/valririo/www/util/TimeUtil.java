/*
 * Formats the current time and given dates into the app's fixed text patterns and converts such
 * text back. Every call makes a new SimpleDateFormat, because that class is not thread-safe, so no
 * instance is shared. Locale.US keeps the digits ASCII whatever the device language, and the time
 * zone is the device default.
 */
package cn.valririo.www.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores and sends them: yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, which sort as text.
 */
public class TimeUtil {

    /** Today as yyyy-MM-dd. */
    public static String getDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The date as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Now to the millisecond as yyyyMMddHHmmssSSS. */
    public static String nowCompact() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** This time of day the given number of days from now (negative: before), as now() gives it. */
    public static String dateOffset(int days) {
        // DAY_IN_MILLIS is a long, so days * DAY_IN_MILLIS is computed as a long and large offsets
        // do not overflow. It adds whole 24-hour spans, so across a daylight saving change the
        // clock time moves by an hour.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + days * DateUtils.DAY_IN_MILLIS));
    }

    /** The time of day as HH:mm:ss. */
    public static String currentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** A new ticket number: the current time to the millisecond, yyyyMMddHHmmssSSS. */
    public static String newTicketNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** The date text in another format; the text unchanged when it is not in the first. */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        try {
            // A text not in fromPattern throws ParseException and a null text throws
            // NullPointerException; both return the text unchanged. Parsing is lenient by default,
            // so an out-of-range month rolls into the next year instead of failing.
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(text));
        } catch (ParseException | NullPointerException e) {
            return text;
        }
    }

    /** Milliseconds since 1970 of a yyyy-MM-dd HH:mm:ss time; 0 when empty or not a time. */
    public static long parseToMillis(String dateTime) {
        try {
            // parse reads only the leading match and ignores any trailing text. Null or empty text
            // throws, which gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A time as yyyy-MM-dd HH:mm (from yyyy-MM-dd HH:mm:ss, or with a T between date and time); other text as it is. */
    public static String format(String datetime) {
        String text = datetime.replace('T', ' ');
        // Every T becomes a space. A match keeps the first 16 characters, dropping seconds and
        // anything after them. Text that does not match is returned as given, T included.
        return text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2}.*)?") ? text.substring(0, 16) : datetime;
    }
}
