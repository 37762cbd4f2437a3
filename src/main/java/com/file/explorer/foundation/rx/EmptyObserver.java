package com.file.explorer.foundation.rx;

import androidx.annotation.NonNull;

import io.reactivex.i0;

/**
 * Supplies an empty a, so subclasses only implement the remaining callbacks. The handle is
 * dropped, so it cannot be disposed from here.
 */
public abstract class EmptyObserver<T> implements i0<T> {
    @Override
    public void a(@NonNull io.reactivex.disposables.c d) {

    }

    /**
     * Completion is ignored; subclasses that need to react to it must override this.
     */
    @Override
    public void onComplete() {

    }
}
