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
        final Context context;
        final String name;
        final boolean runNow;
        final boolean repeat;
        final long interval;
        int index;
        Handler handler;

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
            if (goOn && repeat && handler != null) {
                handler.postDelayed(this, interval);
            } else {
                TimeTickerManager.w().remove(name);
            }
        }
    }

    private static final TimeTickerManager INSTANCE = new TimeTickerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AbsTimeTickerRunnable> jobs = new HashMap<>();

    public static TimeTickerManager w() {
        return INSTANCE;
    }

    /** Starts the job; a job already running under the same name is replaced. */
    public synchronized void z(Context context, AbsTimeTickerRunnable runnable) {
        AbsTimeTickerRunnable old = jobs.put(runnable.name, runnable);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        runnable.handler = handler;
        if (runnable.runNow) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, runnable.interval);
        }
    }

    synchronized void remove(String name) {
        jobs.remove(name);
    }
}
