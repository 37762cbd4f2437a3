/*
 * Base CompletableObserver whose onSubscribe ignores the Disposable, leaving onComplete and
 * onError to subclasses.
 */
package com.file.explorer.foundation.rx;

import io.reactivex.CompletableObserver;

public abstract class EmptyCompletableObserver implements CompletableObserver {

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {}
}
