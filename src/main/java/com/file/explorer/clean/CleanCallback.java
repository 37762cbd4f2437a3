/*
 * Counts per-package results from a clean task, emits a readable label for each through an RxJava
 * emitter, and releases a latch once the expected number has arrived. Each onError or onSuccess
 * call increments handledCount and emits the app name, or the package name when AppUtils returns
 * none.
 */
package com.file.explorer.clean;

import android.app.Application;

import androidx.arch.utils.base.AppUtils;

import com.file.explorer.foundation.service.CleanTask;

import java.util.concurrent.CountDownLatch;

public class CleanCallback implements CleanTask.ResultCallback {

    public final int total;
    public final Application application;
    public final CleanActionService service;
    public final io.reactivex.ObservableEmitter emitter;
    public final CountDownLatch latch;
    public int handledCount;

    public CleanCallback(CleanActionService service, Application application,
                         io.reactivex.ObservableEmitter emitter, int total, CountDownLatch latch) {
        this.service = service;
        this.application = application;
        this.emitter = emitter;
        this.total = total;
        this.latch = latch;
        this.handledCount = 0;
    }

    private void notifyProgress(String packageName) {
        this.handledCount++;
        String appName = AppUtils.getAppName(application, packageName);
        this.emitter.onNext(appName != null ? appName : packageName);
        // Release the waiting thread once every package has been handled.
        if (handledCount == total) {
            latch.countDown();
        }
    }

    @Override
    public void onError(String packageName) {
        notifyProgress(packageName);
    }

    @Override
    public void onSuccess(String packageName) {
        notifyProgress(packageName);
    }

}
