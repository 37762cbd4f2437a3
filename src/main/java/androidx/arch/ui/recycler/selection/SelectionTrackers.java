package androidx.arch.ui.recycler.selection;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 创建 {@link SelectionTracker} 的工具类。
 */
public final class SelectionTrackers {

    private SelectionTrackers() {
    }

    /**
     * Tracks the items of the given class in the adapter already set on the view. An item's key is
     * its identity (class name and identity hash), so equal but distinct items are selected apart.
     */
    @NonNull
    public static <T> SelectionTracker<T, String> create(@NonNull RecyclerView recyclerView,
                                                         @NonNull Class<T> itemClass,
                                                         @NonNull SelectionMode mode) {
        return new SelectionTracker<>(recyclerView, itemClass, mode,
                item -> item.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(item)));
    }
}
