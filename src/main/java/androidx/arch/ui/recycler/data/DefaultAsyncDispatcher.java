package androidx.arch.ui.recycler.data;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs tasks on one shared background thread and posts results to the main thread. A result is
 * dropped when its task was cancelled before the result reached the main thread.
 */
public class DefaultAsyncDispatcher implements AsyncDispatcher {

    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DataSet-Diff");
        thread.setDaemon(true);
        return thread;
    });

    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public FutureTask<?> mCurrent;

    @Override
    public <R> void runOnBackground(@NonNull Callable<R> task, @NonNull Callback<R> callback) {
        final FutureTask<R> future = new FutureTask<R>(task) {
            private volatile boolean mDropped;

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                mDropped = true;
                return super.cancel(mayInterruptIfRunning);
            }

            @Override
            protected void done() {
                mMainHandler.post(() -> {
                    if (mDropped || isCancelled()) {
                        return;
                    }
                    try {
                        callback.onResult(get());
                    } catch (InterruptedException | ExecutionException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        };
        synchronized (this) {
            mCurrent = future;
        }
        EXECUTOR.execute(future);
    }

    @Override
    public synchronized void cancelCurrent() {
        if (mCurrent != null) {
            mCurrent.cancel(true);
            mCurrent = null;
        }
    }
}
