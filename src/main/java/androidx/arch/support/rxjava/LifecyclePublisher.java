/*
 * Turns Lifecycle callbacks into a stream. Once this object is registered as an observer of a
 * Lifecycle, each @OnLifecycleEvent method pushes its matching event into one BehaviorProcessor,
 * which RxLifecycle and the bind transformers read. The processor keeps only the latest event and
 * replays it to each new subscriber. It starts with no value and is never completed here, so it
 * carries on across repeated start and stop cycles.
 */
package androidx.arch.support.rxjava;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.processors.BehaviorProcessor;

/**
 * RxJava事件与Lifecycle事件转换桥接类。
 */
public class LifecyclePublisher implements LifecycleObserver {

    /**
     * RxJava事件缓存行为。
     */
    public final BehaviorProcessor<Lifecycle.Event> behavior = BehaviorProcessor.create();

    /**
     * 获取关联的RxJava事件缓存行为。
     *
     * @return RxJava事件缓存行为。
     */
    public BehaviorProcessor<Lifecycle.Event> getBehavior() {
        // Returns the same instance as the public field, so every transformer built from it shares
        // one event history.
        return behavior;
    }

    /**
     * Lifecycle事件ON_CREATE中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        behavior.onNext(Lifecycle.Event.ON_CREATE);
    }

    /**
     * Lifecycle事件ON_DESTROY中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Subscribers that arrive after this call still receive ON_DESTROY as the replayed latest
        // value, which is what makes late-bound transformers terminate.
        behavior.onNext(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Lifecycle事件ON_PAUSE中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        behavior.onNext(Lifecycle.Event.ON_PAUSE);
    }

    /**
     * Lifecycle事件ON_RESUME中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        behavior.onNext(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Lifecycle事件ON_START中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        behavior.onNext(Lifecycle.Event.ON_START);
    }

    /**
     * Lifecycle事件ON_STOP中推送缓存事件。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        behavior.onNext(Lifecycle.Event.ON_STOP);
    }
}
