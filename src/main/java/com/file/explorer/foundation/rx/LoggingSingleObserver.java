package com.file.explorer.foundation.rx;

import androidx.arch.log.track.LogTracker;

import io.reactivex.n0;

/**
 * Logs whether the handle passed to a is already disposed. The handle is not kept, so a subclass
 * cannot dispose through it.
 */
public abstract class LoggingSingleObserver<T> implements n0<T> {
    @Override
    public void a(io.reactivex.disposables.c d) {
        LogTracker.d("Single onSubscribe is Disposable:" + d.isDisposed());
    }
}
