/*
 * Makes a Completable also finish when a shared lifecycle event processor reports ON_DESTROY. The
 * processor comes from the constructor, and each apply call races the upstream against that event.
 */
package androidx.arch.support.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.processors.BehaviorProcessor;

/**
 * RxJava Completable类型的生命周期关联处理类。
 */
public class BindLifecycleCompletableTransformer implements CompletableTransformer {

    /**
     * 生命周期事件持有者。
     */
    public final BehaviorProcessor<Lifecycle.Event> lifecycleBehavior;

    /**
     * 基本的构造器，你不应该使用它。
     *
     * @throws IllegalAccessException 抛出这个表示该方法不允许调用，请使用{@link #BindLifecycleCompletableTransformer(BehaviorProcessor)}。
     */
    public BindLifecycleCompletableTransformer() throws IllegalAccessException {
        // Always throws, so an instance can only come from the one-argument constructor, which is
        // the field's only assignment.
        throw new IllegalAccessException();
    }

    /**
     * 基本的构造器，你可以使用它。
     *
     * @param behavior 生命周期事件持有者。
     */
    public BindLifecycleCompletableTransformer(@NonNull BehaviorProcessor<Lifecycle.Event> behavior) {
        this.lifecycleBehavior = behavior;
    }

    /**
     * 应用转换规则将生命周期并入上游。当生命周期执行到ON_DESTROY时终止。
     *
     * @param upstream 被转变的上游。
     * @return 转变过的Publisher。
     */
    @Override
    public CompletableSource apply(Completable upstream) {
        // ambWith keeps whichever source terminates first and disposes the other, so ON_DESTROY
        // ends the chain with a normal completion, not an error. The processor replays its latest
        // event, so a subscription made after ON_DESTROY completes at once unless the upstream has
        // already finished.
        return upstream.ambWith(lifecycleBehavior.filter(event -> {
            return event == Lifecycle.Event.ON_DESTROY;
        }).take(1L).flatMapCompletable(event -> Completable.complete()));
    }
}
