package androidx.arch.router.service;

/**
 * Fills a target's @LinkQuery fields; the router finds it as the class named
 * {@code <target class>$Injector}.
 */
public interface LinkQueryInjector {
    void inject(Object target);

    void unInject(Object target);
}
