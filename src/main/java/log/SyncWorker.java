/*
 * Lets the app start and stop its sync worker through one type, whatever that worker does.
 */
package log;

/**
 * A worker that keeps the local data in step with the back end: started with the app, stopped
 * with it.
 */
public interface SyncWorker {
    void start();

    void stop();
}
