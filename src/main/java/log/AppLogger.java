/*
 * Offers the log as one shared instance whose methods take any number of parts and join them with
 * no separator. info goes through AppLog at info level, while error and warn write straight to the
 * Android log at error and warning level.
 */
package log;

import android.util.Log;

import logging.AppLog;

/**
 * The app's log, as an instance.
 */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /** Logs the parts joined. */
    public void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Each part is appended in its string form, so a null part shows as "null" and no
            // spaces are added; ("a", 1) logs "a1".
            sb.append(part);
        }
        AppLog.info(sb.toString());
    }

    /** Logs a line of information: the parts joined. */
    public void info(Object... parts) {
        log(parts);
    }

    /** Logs a failure: the parts joined. */
    public void error(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.e("Valririo", sb.toString());
    }

    /** Logs a warning: the parts joined. */
    public void warn(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.w("Valririo", sb.toString());
    }
}
