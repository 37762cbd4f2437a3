package androidx.arch.core.module;

/**
 * A service implementation that modules share through {@link SliceComponent}, found by its key
 * class (usually the interface it implements).
 */
public interface Slice {
    Class<?> getKeyClass();

    default void onAttached() {
    }

    default void onDetached() {
    }
}
