package androidx.arch.ui.recycler.data;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * 异步工作调度：在后台计算，在主线程交付结果。
 */
public interface AsyncDispatcher {

    /**
     * 在后台运行任务，任务完成后在主线程把结果交给回调。
     */
    <R> void runOnBackground(@NonNull Callable<R> task, @NonNull Callback<R> callback);

    /**
     * 取消尚未交付结果的任务。
     */
    void cancelCurrent();

    interface Callback<R> {
        void onResult(R result);
    }
}
