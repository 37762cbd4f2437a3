/*
 * Base SingleObserver whose onSubscribe only logs, through LogTracker, whether the received
 * Disposable is already disposed; onSuccess and onError stay abstract.
 */
package com.file.explorer.foundation.rx;

import androidx.arch.log.track.LogTracker;

import io.reactivex.SingleObserver;

public abstract class LoggingSingleObserver<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        LogTracker.d("Single onSubscribe is Disposable:" + d.isDisposed());
    }
}
