/*
 * Writes lines to the Android log at info level under one fixed tag, except log, which takes the
 * caller's tag.
 */
package logging;

import android.util.Log;

import cn.valririo.www.util.GsonUtil;

/**
 * The app's log. info is its one call for a line of information.
 */
public class AppLog {
    private static final String TAG = "Valririo";

    public static void info(String msg) {
        // A null message is logged as the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    /** A line of information made of the message and the values after it. */
    public static void info(String msg, Object... more) {
        StringBuilder line = new StringBuilder(String.valueOf(msg));
        // Values are appended with no separator; for example, ("total ", 3, "/", 5) logs "total
        // 3/5".
        for (Object o : more) {
            line.append(o);
        }
        Log.i(TAG, line.toString());
    }

    /** A line of information under its own tag. */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** A line with an object written out as JSON. */
    public static void logObject(String msg, Object object) {
        // The object goes into its GsonUtil JSON form and is then logged through the single-string
        // info.
        info(msg + GsonUtil.toJson(object));
    }
}
