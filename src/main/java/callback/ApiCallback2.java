package callback;

/**
 * Outcome of a step of several calls: success, or error with the message to show.
 */
public interface ApiCallback2 {
    void success();

    void error(String message);
}
