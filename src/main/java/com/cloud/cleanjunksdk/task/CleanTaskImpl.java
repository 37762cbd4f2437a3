/*
 * Runs the SDK's scans as AsyncTasks on the shared thread pool. Callers set callbacks and options
 * first, then call a start method, which builds a fresh task bound to the current callback. start2
 * launches four scans in parallel and arms a TimeoutTimer, which reads this object's tasks and
 * callback through the static getters. Each stop method flags and cancels its running task, drops
 * its callback and clears the static context. After that, start2 and startCacheForOne do nothing
 * until a new instance sets the context again.
 */
package com.cloud.cleanjunksdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.cloud.cleanjunksdk.ad.AdScanTask;
import com.cloud.cleanjunksdk.ad.AdUtils;
import com.cloud.cleanjunksdk.bigfile.BigFileScanTask;
import com.cloud.cleanjunksdk.bigfile.BigFileStats;
import com.cloud.cleanjunksdk.cache.CacheScanTask;
import com.cloud.cleanjunksdk.cacheforone.CacheForOneScanTask;
import com.cloud.cleanjunksdk.filescan.FileScanTask;
import com.cloud.cleanjunksdk.residual.ResidualScanTask;
import com.cloud.cleanjunksdk.similar.SimilarScanTask;
import com.cloud.cleanjunksdk.similar.SimilarState;

import java.util.ArrayList;

public final class CleanTaskImpl implements CleanTask {
    /**
     * Static, so every instance shares it: the newest constructor call sets it, and cancel or any
     * stop method nulls it for all.
     */
    public static Context appContext;
    public BigFileCallback bigFileCallback;
    public BigFileScanTask bigFileTask;
    public CacheForOneCallback cacheForOneCallback;
    public CacheForOneScanTask cacheForOneTask;
    public CacheScanTask cacheTask;
    public FileScanTask fileScanTask;
    /**
     * Zero means unset, and startBigFile then leaves the scan task's own minimum in place.
     */
    public long minSize;
    public AdScanTask adTask;
    public ResidualScanTask residualTask;
    public ScanCallback scanCallback;
    public SimilarCallback similarCallback;
    public SimilarScanTask similarTask;
    /**
     * Timeout for start2 in milliseconds, default 60000; start2 also passes it as the timer's tick
     * interval.
     */
    public int timeoutMillis = 60*1000;
    /**
     * Timer for the current start2 run; each start2 cancels the old one before replacing it.
     */
    public CountDownTimer timer;

    public CleanTaskImpl(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * TimeoutTimer uses these static accessors to read this instance's current tasks and callback
     * when it fires.
     */
    public static CacheScanTask getCacheTask(CleanTaskImpl jdkTaskImpl) {
        return jdkTaskImpl.cacheTask;
    }

    public static AdScanTask getAdTask(CleanTaskImpl jdkTaskImpl) {
        return jdkTaskImpl.adTask;
    }

    public static FileScanTask getFileScanTask(CleanTaskImpl jdkTaskImpl) {
        return jdkTaskImpl.fileScanTask;
    }

    public static ScanCallback getScanCallback(CleanTaskImpl jdkTaskImpl) {
        return jdkTaskImpl.scanCallback;
    }


    @Override
    public final void start2() {
        // Does nothing unless a scan callback is set and the shared context is non-null; cancel
        // clears both.
        if (this.scanCallback != null && appContext != null) {
            // When AdUtils.canScan refuses, the callback gets onFailure with code 4001 and no scan
            // starts.
            if (AdUtils.canScan(appContext)) {
                // All four tasks share one ScanCallback, so that one object receives events from
                // every scan type.
                cacheTask = new CacheScanTask(scanCallback);
                cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                adTask = new AdScanTask(scanCallback);
                adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                fileScanTask = new FileScanTask(scanCallback);
                fileScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                residualTask = new ResidualScanTask(scanCallback);
                residualTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                // Cancelling the earlier timer stops its onFinish from acting on the tasks this
                // run creates.
                if (this.timer != null) {
                    this.timer.cancel();
                }
                // Started after all four tasks exist, because onFinish reads them; duration and
                // interval both equal timeoutMillis.
                this.timer = new TimeoutTimer(this, (long) this.timeoutMillis, (long) this.timeoutMillis).start();
                return;
            }
            this.scanCallback.onFailure(4001, new Throwable("4001"));
        }
    }

    @Override
    public final void startCacheForOne(ArrayList<String> arrayList) {
        // Silently does nothing when the callback or shared context is missing or canScan refuses;
        // unlike start2, no failure code is reported.
        if (this.cacheForOneCallback != null && appContext != null) {
            if (AdUtils.canScan(appContext)) {
                this.cacheForOneTask = new CacheForOneScanTask(this.cacheForOneCallback, arrayList);
                this.cacheForOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }


    @Override
    public final void setSimilarCallback(SimilarCallback similarCallback) {
        this.similarCallback = similarCallback;
    }


    @Override
    public final void cancel() {
        // A task is touched only while RUNNING: its own stop signal is set first, then
        // cancel(true) interrupts its thread.
        if (this.cacheTask != null && this.cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.cacheTask.stopScan();
            this.cacheTask.cancel(true);
        }
        if (this.adTask != null && this.adTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.adTask.stopped = true;
            this.adTask.cancel(true);
        }
        if (this.fileScanTask != null && this.fileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.fileScanTask.stopped = true;
            this.fileScanTask.cancel(true);
        }
        if (this.residualTask != null && this.residualTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (residualTask.database != null && residualTask.database.isOpen()) {
                residualTask.database.close();
            }
            this.residualTask.cancel(true);
        }
        // Cancelled even when no task was running, so the timer cannot fire after cancel.
        if (this.timer != null) {
            timer.cancel();
        }
        // With the callback and the static context cleared, a later start2 does nothing until
        // setScanCallback and a new CleanTaskImpl supply them again.
        if (this.scanCallback != null) {
            this.scanCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }


    @Override
    public final void setBigFileCallback(BigFileCallback bigFileCallback) {
        this.bigFileCallback = bigFileCallback;
    }


    @Override
    public final void setTimeout(int timeout) {
        this.timeoutMillis = timeout;
    }


    @Override
    public final void startSimilar() {
        // Resets shared SimilarState first; unlike start2, no callback or context check is made.
        SimilarState.state = "";
        this.similarTask = new SimilarScanTask(this.similarCallback);
        this.similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @Override
    public final void stopSimilar() {
        // Same steps as cancel, and clearing the shared context also makes later start2 and
        // startCacheForOne calls do nothing.
        if (this.similarTask != null && this.similarTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.similarTask.stopped = true;
            this.similarTask.cancel(true);
        }
        if (this.similarCallback != null) {
            this.similarCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }


    @Override
    public final void stopCacheForOne() {
        if (this.cacheForOneTask != null && this.cacheForOneTask.getStatus() == AsyncTask.Status.RUNNING) {
            CacheForOneScanTask cacheForOneScanTask = this.cacheForOneTask;
            cacheForOneScanTask.stopped = true;
            if (cacheForOneScanTask.database != null && cacheForOneScanTask.database.isOpen()) {
                cacheForOneScanTask.database.close();
            }
            this.cacheForOneTask.cancel(true);
        }
        if (this.cacheForOneCallback != null) {
            this.cacheForOneCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }


    @Override
    public final void setCacheForOneCallback(CacheForOneCallback cacheForOneCallback) {
        this.cacheForOneCallback = cacheForOneCallback;
    }


    @Override
    public final void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }


    @Override
    public final void startBigFile() {
        // Shared BigFileStats are reset so that totals from an earlier run do not carry over.
        BigFileStats.size = 0L;
        BigFileStats.state = "";
        this.bigFileTask = new BigFileScanTask(this.bigFileCallback);
        // Zero keeps the task's default, so setMinSize(0) after setMinSize(1024) restores the
        // default for the next run.
        if (this.minSize != 0) {
            this.bigFileTask.minSize = this.minSize;
        }
        this.bigFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @Override
    public final void setMinSize(long minSize) {
        this.minSize = minSize;
    }


    @Override
    public final void stopBigFile() {
        if (this.bigFileTask != null && this.bigFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.bigFileTask.stopped = true;
            this.bigFileTask.cancel(true);
        }
        if (this.bigFileCallback != null) {
            this.bigFileCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }
}
