/*
 * Fulfils SyncWorker with start and stop that do nothing, so callers can start and stop it like
 * any other worker.
 */
package local;

import log.SyncWorker;

/**
 * The sync worker of a POS that takes its data from the main POS on the local network instead of
 * the back end. This build syncs with the back end only, so it never runs one.
 */
public class LocalSyncThread implements SyncWorker {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
