/*
 * Started service that keeps a static reference to itself so other code can reach it, and runs the
 * sync job on the shared thread pool.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.db.DatabaseHelper;
import concurrent.ThreadPool;

/**
 * The app's background service (started with the app); runs the data sync with the back end.
 */
public class SystemService extends Service {
    private static SystemService instance;

    /** The running service, or null when it is not running. */
    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, so getInstance is non-null only while the service is
        // alive.
        instance = this;
    }

    /**
     * Pulls every synced entity from the back end and, when all came in, writes it, off the main
     * thread, then ends as the manual sync does (pushToServer); the ProgressEvents tell how far it is.
     */
    public void startSync() {
        ThreadPool.getInstance().execute(() -> {
            if (DatabaseHelper.pullFromServer()) {
                DatabaseHelper.finishSync();
            }
            // Runs whether or not the pull succeeded, as does clearing the syncing flag, so a
            // failed pull does not leave the app marked as syncing; only finishSync depends on the
            // pull.
            DatabaseHelper.pushToServer();
            DatabaseHelper.setSyncing(false);
        });
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service is only started, never bound.
        return null;
    }
}
