/*
 * Holds one shared single-thread executor, so tasks handed to execute() never overlap and run in
 * submission order.
 */
package api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, one task after another in the order given.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskExecutor");
        // A daemon thread, so pending tasks never keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor instance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
