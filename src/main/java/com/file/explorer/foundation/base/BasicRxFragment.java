/*
 * Adds an RxJava lifecycle source to BasicFragment. A LifecyclePublisher is added as an observer
 * of the fragment's lifecycle in onCreate and exposed through LifecycleComponent, and
 * bindRxLifecycle binds RxLifecycle to this fragment.
 */
package com.file.explorer.foundation.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.arch.support.rxjava.LifecycleComponent;
import androidx.arch.support.rxjava.LifecyclePublisher;
import androidx.arch.support.rxjava.RxLifecycle;

/**
 * provide rxjava lifecycle for fragment
 */
public abstract class BasicRxFragment extends BasicFragment implements LifecycleComponent {
    public final LifecyclePublisher lifecyclePublisher = new LifecyclePublisher();

    public RxLifecycle bindRxLifecycle() {
        return RxLifecycle.bind(this);
    }

    @Override
    public LifecyclePublisher getLifeCyclePublisher() {
        return lifecyclePublisher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is added once per instance, and getLifeCyclePublisher returns this same
        // publisher.
        getLifecycle().addObserver(lifecyclePublisher);
    }
}
