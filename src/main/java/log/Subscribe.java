package log;

/**
 * Something with a lifetime: started with the app, stopped with it.
 */
public interface Subscribe {
    void start();

    void stop();
}
