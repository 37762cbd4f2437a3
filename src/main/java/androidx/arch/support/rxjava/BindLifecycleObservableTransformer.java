/*
 * Cuts an Observable off when a shared lifecycle event processor reports ON_DESTROY. Each apply
 * call subscribes to the processor held from construction.
 */
package androidx.arch.support.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.processors.BehaviorProcessor;

/**
 * RxJava Observable类型的生命周期关联处理类。
 */
public class BindLifecycleObservableTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * 生命周期事件持有者。
     */
    public final BehaviorProcessor<Lifecycle.Event> lifecycleBehavior;

    /**
     * 基本的构造器，你不应该使用它。
     *
     * @throws IllegalAccessException 抛出这个表示该方法不允许调用，请使用{@link #BindLifecycleObservableTransformer(BehaviorProcessor)}。
     */
    public BindLifecycleObservableTransformer() throws IllegalAccessException {
        // Always throws, so an instance can only come from the one-argument constructor.
        throw new IllegalAccessException();
    }

    /**
     * 基本的构造器，你可以使用它。
     *
     * @param behavior 生命周期事件持有者。
     */
    public BindLifecycleObservableTransformer(@NonNull BehaviorProcessor<Lifecycle.Event> behavior) {
        this.lifecycleBehavior = behavior;
    }

    /**
     * 应用转换规则将生命周期并入上游。当生命周期执行到ON_DESTROY时终止。
     *
     * @param upstream 被转变的上游。
     * @return 转变过的Publisher。
     */
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Observable.takeUntil accepts an ObservableSource, so the filtered Flowable is converted
        // with toObservable. Losing backpressure costs nothing here, because the first ON_DESTROY
        // that passes ends the upstream. A replayed ON_DESTROY ends the stream as soon as it is
        // subscribed.
        return upstream.takeUntil(lifecycleBehavior.skipWhile(new Predicate<Lifecycle.Event>() {
            @Override
            public boolean test(Lifecycle.Event event) throws Exception {
                return event != Lifecycle.Event.ON_DESTROY;
            }
        }).toObservable());
    }
}
