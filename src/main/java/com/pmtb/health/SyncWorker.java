/*
 * The periodic job that JobScheduler starts: it runs SyncStatusReader.read off the main thread and
 * logs the resulting status line or the failure.
 */
package com.pmtb.health;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import app.health.setup.SyncStatusReader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The hourly background sync: runs the same sync as «Синхронизировать сейчас» off the main thread.
 */
public final class SyncWorker extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // onStartJob is called on the main thread, so the sync is handed to the IO dispatcher,
        // where runBlocking waits for it.
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            try {
                String status = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, completion) -> new SyncStatusReader(this).read((Continuation) completion));
                Log.i("SyncWorker", status);
            } catch (Exception e) {
                Log.w("SyncWorker", "sync failed", e);
            }
            // Called after success and failure alike; false asks for no retry, leaving the next
            // periodic run to try again.
            jobFinished(params, false);
        });
        // true tells the system the job is still running after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the system to reschedule the job if it is stopped early.
        return true;
    }
}
