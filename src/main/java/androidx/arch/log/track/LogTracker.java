package androidx.arch.log.track;

import android.util.Log;

/**
 * The app's log.
 */
public final class LogTracker {
    private static final String TAG = "LogTracker";

    private LogTracker() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
