/*
 * Gives BasicActivity an RxJava lifecycle source. The publisher is added as a lifecycle observer
 * in onCreateActivity and exposed through LifecycleComponent, and bindRxLifecycle binds
 * RxLifecycle to this activity.
 */
package com.file.explorer.foundation.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.arch.support.rxjava.LifecycleComponent;
import androidx.arch.support.rxjava.LifecyclePublisher;
import androidx.arch.support.rxjava.RxLifecycle;

/**
 * provide lifecycle for rxjava framework
 */
public class BaseRxActivity extends BasicActivity implements LifecycleComponent {
    /**
     * One publisher per activity, shared by getLifeCyclePublisher and the observer registration.
     */
    public final LifecyclePublisher lifecyclePublisher = new LifecyclePublisher();

    public RxLifecycle bindRxLifecycle() {
        return RxLifecycle.bind(this);
    }

    @Override
    public LifecyclePublisher getLifeCyclePublisher() {
        return lifecyclePublisher;
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        getLifecycle().addObserver(lifecyclePublisher);
    }
}
