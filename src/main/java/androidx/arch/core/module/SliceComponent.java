package androidx.arch.core.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of slices by their key class. Registering a slice under a key that is taken detaches
 * the previous one.
 */
public final class SliceComponent {
    private static final SliceComponent DEFAULT = new SliceComponent();

    private final Map<Class<?>, Slice> slices = new HashMap<>();

    public static SliceComponent getDefault() {
        return DEFAULT;
    }

    public void register(Slice slice) {
        Slice old;
        synchronized (slices) {
            old = slices.put(slice.getKeyClass(), slice);
        }
        if (old != null && old != slice) {
            old.onDetached();
        }
        slice.onAttached();
    }

    public void unregister(Class<?> keyClass) {
        Slice old;
        synchronized (slices) {
            old = slices.remove(keyClass);
        }
        if (old != null) {
            old.onDetached();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getSlice(Class<T> keyClass) {
        synchronized (slices) {
            return (T) slices.get(keyClass);
        }
    }
}
