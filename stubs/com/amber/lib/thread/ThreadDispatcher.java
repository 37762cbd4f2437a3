// Stand-in for the maker's com.amber.lib ThreadDispatcher (library not served): c runs on the
// main thread, e on a background thread (the library's own minified names).
package com.amber.lib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadDispatcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /** Runs on the main thread: at once when called there, else posted. */
    public static void c(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void e(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
