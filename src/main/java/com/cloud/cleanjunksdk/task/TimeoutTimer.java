/*
 * Counts down the start2 timeout. When it ends, it fetches the current tasks and callback of its
 * CleanTaskImpl through the static getters, so it acts on whatever that instance holds at that
 * moment.
 */
package com.cloud.cleanjunksdk.task;

import android.os.AsyncTask;
import android.os.CountDownTimer;

/**
 * Stops the cache, ad and file scans once the scan timeout has elapsed.
 */
public final class TimeoutTimer extends CountDownTimer{
    private final CleanTaskImpl cleanTask;

    /**
     * j is the total duration and j2 the tick interval, both in milliseconds; start2 passes
     * timeoutMillis for each.
     */
    public TimeoutTimer(CleanTaskImpl jdkTaskImpl, long j, long j2) {
        super(j, j2);
        this.cleanTask = jdkTaskImpl;
    }

    @Override
    public final void onTick(long j) {
    }

    @Override
    public final void onFinish() {
        if (CleanTaskImpl.getCacheTask(this.cleanTask) != null && CleanTaskImpl.getCacheTask(this.cleanTask).getStatus() == AsyncTask.Status.RUNNING) {
            CleanTaskImpl.getCacheTask(this.cleanTask).stopScan();
            CleanTaskImpl.getCacheTask(this.cleanTask).cancel(true);
        }
        if (CleanTaskImpl.getAdTask(this.cleanTask) != null && CleanTaskImpl.getAdTask(this.cleanTask).getStatus() == AsyncTask.Status.RUNNING) {
            CleanTaskImpl.getAdTask(this.cleanTask).stopped = true;
            CleanTaskImpl.getAdTask(this.cleanTask).cancel(true);
        }
        if (CleanTaskImpl.getFileScanTask(this.cleanTask) != null && CleanTaskImpl.getFileScanTask(this.cleanTask).getStatus() == AsyncTask.Status.RUNNING) {
            CleanTaskImpl.getFileScanTask(this.cleanTask).stopped = true;
            CleanTaskImpl.getFileScanTask(this.cleanTask).cancel(true);
        }
        // onTimeout is reported only while a callback is set, so after cancel nulls it, nothing is
        // reported even if the timer fires.
        if (CleanTaskImpl.getScanCallback(this.cleanTask) != null) {
            CleanTaskImpl.getScanCallback(this.cleanTask).onTimeout();
        }
    }
}
