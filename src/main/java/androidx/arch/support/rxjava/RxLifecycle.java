/*
 * Offers two kinds of transformers. The static ones move work onto the io scheduler and deliver
 * results on the Android main thread. The per-instance ones end a stream when the lifecycle
 * reports ON_DESTROY. An instance wraps one LifecyclePublisher, and bind takes that publisher from
 * a LifecycleComponent. Every with* call builds a fresh transformer around the same
 * BehaviorProcessor, so all streams bound through one instance stop on the same destroy event.
 */
package androidx.arch.support.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.FlowableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;

import org.reactivestreams.Publisher;

/**
 * RxJava和Lifecycle的事件桥接类。
 */
@SuppressWarnings("unchecked")
public class RxLifecycle {

    /**
     * 用于在切换子线程工作的单例实例。
     */
    public static final SingleDispatcherTransformer<?> SINGLE_DISPATCHER = new SingleDispatcherTransformer<>();

    /**
     * 用于在切换子线程工作的单例实例。
     */
    public static final ObservableDispatchTransformer<?> OBSERVABLE_DISPATCHER = new ObservableDispatchTransformer<>();

    /**
     * 用于在切换子线程工作的单例实例。
     */
    public static final CompletableDispatcherTransformer COMPLETABLE_DISPATCHER = new CompletableDispatcherTransformer();

    /**
     * 管道类型Completable的线程调度转换器。
     *
     * @return 一个单例对象。
     */
    public static CompletableDispatcherTransformer applySchedulerCompletable() {
        // The transformer holds no state, so one shared instance serves every Completable chain.
        return COMPLETABLE_DISPATCHER;
    }

    /**
     * 管道类型Flowable的线程调度转换器。
     *
     * @return 一个新的转换器对象。
     */
    public static <T> FlowDispatcherTransformer<T> applySchedulerFlow() {
        // Unlike the Observable and Single variants, Flowable and Maybe get a new transformer on
        // each call. Both approaches behave the same, since the transformer holds no state.
        return new FlowDispatcherTransformer<>();
    }

    /**
     * 管道类型Maybe的线程调度转换器。
     *
     * @return 一个新的转换器对象。
     */
    public static <T> MaybeDispatcherTransformer<T> applySchedulerMaybe() {
        return new MaybeDispatcherTransformer<>();
    }

    /**
     * 管道类型Observable的线程调度转换器。
     *
     * @return 一个单例对象。
     */
    public static <T> ObservableDispatchTransformer<T> applySchedulerObservable() {
        // The wildcard singleton is cast to the caller's T. This works because the transformer
        // holds no T-typed state and generics are erased at runtime, so the unchecked cast never
        // fails.
        return (ObservableDispatchTransformer<T>) OBSERVABLE_DISPATCHER;
    }

    /**
     * 管道类型Single的线程调度转换器。
     *
     * @return 一个单例对象。
     */
    public static <T> SingleTransformer<T, T> applySchedulerSingle() {
        // This is the same erased cast as for Observable, but the result is exposed only as the
        // plain SingleTransformer interface.
        return (SingleTransformer<T, T>) SINGLE_DISPATCHER;
    }

    /**
     * 基于生命周期协调的构造器。
     *
     * @param lifecycle 用于绑定的Lifecycle事件源对象。
     * @return 一个RxLifecycle的对象。
     */
    public static RxLifecycle bind(LifecycleComponent lifecycle) {
        // Reads the component's publisher once, and the returned instance keeps it for its whole
        // lifetime.
        return new RxLifecycle(lifecycle.getLifeCyclePublisher());
    }

    /**
     * 生命周期发布者。
     */
    public final LifecyclePublisher lifecyclePublisher;

    /**
     * 基本的构造器，你不应该使用它。
     */
    public RxLifecycle() throws IllegalAccessException {
        // Always throws. The final field is assigned only by the one-argument constructor.
        throw new IllegalAccessException();
    }

    /**
     * 基本的构造器。
     *
     * @param lifecyclePublisher 生命周期发布者。
     */
    public RxLifecycle(@NonNull LifecyclePublisher lifecyclePublisher) {
        this.lifecyclePublisher = lifecyclePublisher;
    }

    /**
     * 获取生命周期事件RxJava对象。
     *
     * @return RxJava表示的生命周期。
     */
    public Flowable<Lifecycle.Event> asFlowable() {
        // Returns the processor itself, upcast to Flowable. A subscriber receives the latest event
        // first and then every later one.
        return lifecyclePublisher.getBehavior();
    }

    /**
     * 获取生命周期事件RxJava对象。
     *
     * @return RxJava表示的生命周期。
     */
    public Observable<Lifecycle.Event> asObservable() {
        // toObservable gives a view of the same processor without backpressure, and it replays the
        // latest event in the same way.
        return lifecyclePublisher.getBehavior().toObservable();
    }

    /**
     * 与Completable类型协调生命周期。
     *
     * @return 一个Completable类型的转换器。
     */
    public CompletableTransformer withCompletable() {
        // Each with* call allocates a new transformer, but all of them read this one processor.
        // The outcome of a destroy differs by type: Completable, Flowable, Maybe and Observable
        // complete, while Single errors with CancellationException.
        return new BindLifecycleCompletableTransformer(lifecyclePublisher.getBehavior());
    }

    /**
     * 与Flowable类型协调生命周期。
     *
     * @return 一个Flowable类型的转换器。
     */
    public <T> FlowableTransformer<T, T> withFlowable() {
        return new BindLifecycleFlowableTransformer<>(lifecyclePublisher.getBehavior());
    }

    /**
     * 与Maybe类型协调生命周期。
     *
     * @return 一个Maybe类型的转换器。
     */
    public <T> MaybeTransformer<T, T> withMaybe() {
        return new BindLifecycleMaybeTransformer<>(lifecyclePublisher.getBehavior());
    }

    /**
     * 与Observable类型协调生命周期。
     *
     * @return 一个Observable类型的转换器。
     */
    public <T> ObservableTransformer<T, T> withObservable() {
        return new BindLifecycleObservableTransformer<>(lifecyclePublisher.getBehavior());
    }

    /**
     * 与Single类型协调生命周期。
     *
     * @return 一个Single类型的转换器。
     */
    public <T> SingleTransformer<T, T> withSingle() {
        return new BindLifecycleSingleTransformer<>(lifecyclePublisher.getBehavior());
    }

    /**
     * Completable类型的线程调度处理类。
     */
    public static class CompletableDispatcherTransformer implements CompletableTransformer {
        /**
         * 应用转换规则将线程切换到子线程工作。
         *
         * @param upstream 被转变的上游。
         * @return 转变过的Publisher。
         */
        @Override
        public CompletableSource apply(io.reactivex.Completable upstream) {
            // subscribeOn moves the subscription and upstream work onto the io pool. observeOn
            // then delivers completion or error on the Android main thread. If the chain already
            // has a subscribeOn further upstream, that one decides where the source runs.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Flowable类型的线程调度处理类。
     */
    public static class FlowDispatcherTransformer<T> implements FlowableTransformer<T, T> {
        /**
         * 应用转换规则将线程切换到子线程工作。
         *
         * @param upstream 被转变的上游。
         * @return 转变过的Publisher。
         */
        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            // For Flowable, observeOn buffers items between the two threads and requests more in
            // batches. Backpressure therefore paces a fast io source to main-thread consumption.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Maybe类型的线程调度处理类。
     */
    public static class MaybeDispatcherTransformer<T> implements MaybeTransformer<T, T> {
        /**
         * 应用转换规则将线程切换到子线程工作。
         *
         * @param upstream 被转变的上游。
         * @return 转变过的Publisher。
         */
        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            // A Maybe signals at most once, so the thread hop carries a single success, completion
            // or error.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Observable类型的线程调度处理类。
     */
    public static class ObservableDispatchTransformer<T> implements ObservableTransformer<T, T> {

        /**
         * 应用转换规则将线程切换到子线程工作。
         *
         * @param upstream 被转变的上游。
         * @return 转变过的Publisher。
         */
        @Override
        public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
            // Observable has no backpressure, so observeOn queues every item emitted on the io
            // side until the main thread drains it.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Single类型的线程调度处理类。
     */
    public static class SingleDispatcherTransformer<T> implements SingleTransformer<T, T> {
        /**
         * 应用转换规则将线程切换到子线程工作。
         *
         * @param upstream 被转变的上游。
         * @return 转变过的Publisher。
         */
        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            // The single success or error is delivered on the main thread after the io-side work
            // finishes.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
