// Stand-in for the maker's com.amber.lib TimeTickerManager (library not served): runs each added
// runnable on the main thread every interval until it returns false. w, z and e are the
// library's own (minified) names as its callers write them.
package com.amber.lib.ticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TimeTickerManager {

    /**
     * One ticking job. runNow runs the first tick at once instead of after one interval; repeat
     * keeps it ticking after the first run.
     */
    public abstract static class AbsTimeTickerRunnable implements Runnable {
        /** The main-thread handler the ticks run on, shared with callers that post their own delays. */
        public static final Handler h = new Handler(Looper.getMainLooper());
        public static final Handler handler = h;

        final Context context;
        final String name;
        final boolean runNow;
        final boolean repeat;
        final long interval;
        int index;
        boolean running;

        public AbsTimeTickerRunnable(Context context, String name, boolean runNow, boolean repeat, long interval) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.name = name;
            this.runNow = runNow;
            this.repeat = repeat;
            this.interval = interval;
        }

        /** One tick; index counts from 0. Returning false stops the job. */
        public abstract boolean e(Context context, int index);

        @Override
        public void run() {
            boolean goOn = e(context, index++);
            if (goOn && repeat && running) {
                h.postDelayed(this, interval);
            } else {
                running = false;
                TimeTickerManager.w().remove(this);
            }
        }
    }

    private static final TimeTickerManager INSTANCE = new TimeTickerManager();

    private final Map<String, AbsTimeTickerRunnable> jobs = new HashMap<>();

    public static TimeTickerManager w() {
        return INSTANCE;
    }

    /** Starts the job; a job already running under the same name is replaced. */
    public synchronized void z(Context context, AbsTimeTickerRunnable runnable) {
        AbsTimeTickerRunnable old = jobs.put(runnable.name, runnable);
        if (old != null) {
            old.running = false;
            AbsTimeTickerRunnable.h.removeCallbacks(old);
        }
        runnable.running = true;
        if (runnable.runNow) {
            AbsTimeTickerRunnable.h.post(runnable);
        } else {
            AbsTimeTickerRunnable.h.postDelayed(runnable, runnable.interval);
        }
    }

    synchronized void remove(AbsTimeTickerRunnable job) {
        jobs.remove(job.name, job);
    }
}
