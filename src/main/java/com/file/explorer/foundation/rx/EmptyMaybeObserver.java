package com.file.explorer.foundation.rx;

import io.reactivex.annotations.f;
import io.reactivex.v;

/**
 * Supplies an empty a so subclasses only implement the remaining callbacks. The handle is dropped,
 * so it cannot be disposed from here.
 */
public abstract class EmptyMaybeObserver<T> implements v<T> {
    @Override
    public void a(@f io.reactivex.disposables.c d) {

    }
}
