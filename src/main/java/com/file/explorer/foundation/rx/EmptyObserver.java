/*
 * Base Observer with empty onSubscribe and onComplete, so subclasses implement only onNext and
 * onError; the Disposable is not kept.
 */
package com.file.explorer.foundation.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observer;

public abstract class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
