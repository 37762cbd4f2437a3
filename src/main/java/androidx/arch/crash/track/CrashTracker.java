package androidx.arch.crash.track;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import androidx.arch.crash.track.impl.LogViewActivity;

/**
 * Catches the app's uncaught exceptions and opens the crash log screen on the crash's data, then
 * ends the crashed process.
 */
public final class CrashTracker implements Thread.UncaughtExceptionHandler {
    private final Context context;

    private CrashTracker(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashTracker(context.getApplicationContext()));
    }

    /** The crash log screen's intent: the trace, and where the root cause was thrown. */
    public static Intent crashIntent(Context context, Throwable crash) {
        Throwable root = crash;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        Intent intent = new Intent(context, LogViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("crash_data", Log.getStackTraceString(crash))
                .putExtra("exception_type", root.getClass().getName())
                .putExtra("exception_cause", root.toString());
        StackTraceElement[] trace = root.getStackTrace();
        if (trace.length > 0) {
            intent.putExtra("exception_class", trace[0].getClassName())
                    .putExtra("exception_method", trace[0].getMethodName())
                    .putExtra("exception_line_number", trace[0].getLineNumber());
        }
        return intent;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable crash) {
        Log.e("CrashTracker", "uncaught exception in " + thread.getName(), crash);
        try {
            context.startActivity(crashIntent(context, crash));
        } finally {
            Process.killProcess(Process.myPid());
        }
    }
}
