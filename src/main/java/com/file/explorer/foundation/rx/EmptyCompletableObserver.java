package com.file.explorer.foundation.rx;

import io.reactivex.f;

/**
 * Supplies an empty a so subclasses only implement the remaining callbacks. The handle is dropped,
 * so it cannot be disposed from here.
 */
public abstract class EmptyCompletableObserver implements f {

    @Override
    public void a(@io.reactivex.annotations.f io.reactivex.disposables.c d) {}
}
