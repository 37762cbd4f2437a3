/*
 * Cuts a Single off when a shared lifecycle event processor reports ON_DESTROY. Each apply call
 * subscribes to the processor held from construction.
 */
package androidx.arch.support.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.functions.Predicate;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

/**
 * RxJava Single类型的生命周期关联处理类。
 */
public class BindLifecycleSingleTransformer<T> implements SingleTransformer<T, T> {

    /**
     * 生命周期事件持有者。
     */
    public final BehaviorProcessor<Lifecycle.Event> lifecycleBehavior;

    /**
     * 基本的构造器，你不应该使用它。
     *
     * @throws IllegalAccessException 抛出这个表示该方法不允许调用，请使用{@link #BindLifecycleSingleTransformer(BehaviorProcessor)}。
     */
    public BindLifecycleSingleTransformer() throws IllegalAccessException {
        // Always throws, so an instance can only come from the one-argument constructor.
        throw new IllegalAccessException();
    }

    /**
     * 基本的构造器，你可以使用它。
     *
     * @param behavior 生命周期事件持有者。
     */
    public BindLifecycleSingleTransformer(@NonNull BehaviorProcessor<Lifecycle.Event> behavior) {
        this.lifecycleBehavior = behavior;
    }

    /**
     * 应用转换规则将生命周期并入上游。当生命周期执行到ON_DESTROY时终止。
     *
     * @param upstream 被转变的上游。
     * @return 转变过的Publisher。
     */
    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // In RxJava 2, when the other Publisher emits before the Single succeeds, takeUntil
        // disposes the upstream and signals a CancellationException. Consumers therefore see a
        // destroy as onError, not as silence. A replayed ON_DESTROY triggers this right after
        // subscription.
        return upstream.takeUntil(lifecycleBehavior.skipWhile(new Predicate<Lifecycle.Event>() {
            @Override
            public boolean test(Lifecycle.Event event) throws Exception {
                return event != Lifecycle.Event.ON_DESTROY;
            }
        }));
    }
}
