package arch.talent.permissions.impls.schdulers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.SimpleResultCallback;

public final class Schedulers {

    public static final class Main {
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());
        private static final Object TOKEN = new Object();

        public static void postToMain(Runnable runnable) {
            HANDLER.postAtTime(runnable, TOKEN, SystemClock.uptimeMillis());
        }

        /**
         * Drops every runnable posted by postToMain that has not run yet
         */
        public static void cancelAll() {
            HANDLER.removeCallbacksAndMessages(TOKEN);
        }

        /**
         * A context that is no activity can not ask: the callback gets 5 on the main thread
         */
        public static void schedule(Context context, PermissionRequestHolder holder) {
            HANDLER.post(() -> {
                SimpleResultCallback callback = holder.getCallback();
                if (callback != null) {
                    callback.onResultCode(5);
                }
            });
        }
    }
}
