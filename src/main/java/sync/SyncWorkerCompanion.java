package sync;

/**
 * SyncWorker's companion.
 */
public final class SyncWorkerCompanion {
}
