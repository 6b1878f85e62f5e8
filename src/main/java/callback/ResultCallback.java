/*
 * Reports a check or job's result: success, or an error message.
 */
package callback;

/**
 * Outcome of a check or job: success, or error with the message to show.
 */
public interface ResultCallback {
    void success();

    void error(String msg);
}
