package androidx.arch.support.rxjava;

/**
 * A lifecycle owner whose events reach RxJava through its publisher.
 */
public interface LifecycleComponent {
    LifecyclePublisher getLifeCyclePublisher();
}
