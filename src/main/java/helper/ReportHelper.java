/*
 * Writes one info line with the code and message first, then data and extra only when present; an
 * empty extra is dropped like a null one.
 */
package helper;

import logging.AppLog;

/**
 * Reports an error the app found (a message, its code and what it was about) to the app's log.
 */
public class ReportHelper {

    public static void report(String message, String code, Object data, String extra) {
        AppLog.info("report " + code + ": " + message + (data == null ? "" : " " + data) + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }
}
