/*
 * Runs loadResult at most once at a time on ThreadPool.EXECUTOR and caches its result for later
 * runs. A run that arrives while loading is in progress only queues its callback. When loading
 * finishes, postCallback hands dispatchCallback to ThreadDispatcher, and dispatchCallback delivers
 * the result to the starting callback and then to every queued one before clearing running. reset
 * drops the cache and starts a fresh run.
 */
package com.lanbelor.ads.task;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.thread.ThreadDispatcher;
import com.lanbelor.ads.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * A task runner: to run a task asynchronously and make sure the task will be run once.
 *
 * @param <Result> the type of task runner result
 */
public abstract class SingleTaskRunner<Result> {

    @Nullable
    private Result result;

    /**
     * Is running.
     */
    private volatile boolean running;

    /**
     * The callbacks while running.
     */
    private final List<TaskCallback<Result>> pendingCallbacks = new ArrayList<>();

    /**
     * The task name.
     */
    @NonNull
    private String TAG;

    public SingleTaskRunner(String tag) {
        this.TAG = tag;
    }

    @MainThread
    private synchronized void dispatchCallback(@Nullable TaskCallback<Result> callback) {
        // The callback of the run that started this round goes first, and queued callbacks follow
        // in arrival order.
        if (callback != null) {
            callback.onResult(result);
        }
        // Drains the queue, including callbacks that run() adds while this loop is dispatching.
        while (!this.pendingCallbacks.isEmpty()) {
            TaskCallback<Result> pending = this.pendingCallbacks.remove(0);
            pending.onResult(result);
        }
        // running is cleared only after the queue is empty, so a run arriving before this point is
        // queued rather than starting a second load.
        running = false;
        log("SingleTaskRunner dispatchTaskCallback.");
    }

    private synchronized void postCallback(@Nullable final TaskCallback<Result> callback) {
        ThreadDispatcher.c(new Runnable() {
            @Override
            public void run() {
                dispatchCallback(callback);
            }
        });
    }

    @Nullable
    public abstract Result loadResult();

    /**
     * For String results an empty string counts as missing, so a task that yields "" is reloaded
     * on the next run rather than reused.
     */
    private boolean hasResult() {
        return result instanceof String ? !TextUtils.isEmpty(result.toString())
                : result != null;
    }

    /**
     * Clearing the cache forces the next run to call loadResult again. If a load is already in
     * progress, run(null) finds running set and queues nothing.
     */
    public synchronized void reset() {
        result = null;
        run(null);
    }

    /**
     * Being synchronized makes the check and set of running one step, so two concurrent callers
     * cannot both start a load. A null callback is not queued.
     */
    public synchronized void run(@Nullable final TaskCallback callback) {
        if (running) {
            log("SingleTaskRunner is running, please wait.");
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        } else {
            running = true;

            if (hasResult()) {
                postCallback(callback);
            } else {
                ThreadPool.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // loadResult runs on the pool thread, never on the caller's thread.
                        result = loadResult();
                        postCallback(callback);
                    }
                });
            }
        }
    }

    private void log(String content) {
        String msg = TAG + " => " + content;
    }
}
