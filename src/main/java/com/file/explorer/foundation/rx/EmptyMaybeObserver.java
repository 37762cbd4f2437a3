/*
 * Base MaybeObserver that drops the Disposable in onSubscribe; onSuccess, onError and onComplete
 * stay abstract.
 */
package com.file.explorer.foundation.rx;

import io.reactivex.annotations.NonNull;
import io.reactivex.MaybeObserver;

public abstract class EmptyMaybeObserver<T> implements MaybeObserver<T> {
    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {

    }
}
