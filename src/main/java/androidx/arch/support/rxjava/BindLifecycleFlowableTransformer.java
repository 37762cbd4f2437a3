/*
 * Cuts a Flowable off when a shared lifecycle event processor reports ON_DESTROY. Each apply call
 * subscribes to the same processor that was given to the constructor.
 */
package androidx.arch.support.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

/**
 * RxJava Flowable类型的生命周期关联处理类。
 */
public class BindLifecycleFlowableTransformer<T> implements FlowableTransformer<T, T> {

    /**
     * 生命周期事件持有者。
     */
    public final BehaviorProcessor<Lifecycle.Event> lifecycleBehavior;

    /**
     * 基本的构造器，你不应该使用它。
     *
     * @throws IllegalAccessException 抛出这个表示该方法不允许调用，请使用{@link #BindLifecycleFlowableTransformer(BehaviorProcessor)}。
     */
    public BindLifecycleFlowableTransformer() throws IllegalAccessException {
        // Always throws, so an instance can only come from the one-argument constructor.
        throw new IllegalAccessException();
    }

    /**
     * 基本的构造器，你可以使用它。
     *
     * @param behavior 生命周期事件持有者。
     */
    public BindLifecycleFlowableTransformer(@NonNull BehaviorProcessor<Lifecycle.Event> behavior) {
        this.lifecycleBehavior = behavior;
    }

    /**
     * 应用转换规则将生命周期并入上游。当生命周期执行到ON_DESTROY时终止。
     *
     * @param upstream 被转变的上游。
     * @return 转变过的Publisher。
     */
    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // skipWhile drops events until the first ON_DESTROY and passes that one on. takeUntil then
        // completes the downstream and cancels the upstream. The processor replays its latest
        // value, so a subscription made after ON_DESTROY completes immediately. A subscription
        // made before any event waits.
        return upstream.takeUntil(lifecycleBehavior.skipWhile(new io.reactivex.functions.Predicate<Lifecycle.Event>() {
            @Override
            public boolean test(Lifecycle.Event event) throws Exception {
                return event != Lifecycle.Event.ON_DESTROY;
            }
        }));
    }
}
