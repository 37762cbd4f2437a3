package androidx.arch.ui.recycler.provider;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Maps each item to a view type and each view type to the binder that creates and binds its
 * holders. A binder registered for type -2 turns the load-more footer on.
 *
 * @param <D> 适配器的数据类型。
 */
public abstract class ViewTypeProvider<D> {

    public final SparseArray<AbstractBinder<D, ?>> mBinders = new SparseArray<>();

    /**
     * @param position 数据下标，小于数据数量。
     * @return 该数据的视图类型。
     */
    public abstract int getViewType(@NonNull RecyclerAdapter<D> adapter, int position);

    public final void putBinder(int viewType, @NonNull AbstractBinder<D, ?> binder) {
        mBinders.put(viewType, binder);
    }

    @Nullable
    public final AbstractBinder<D, ?> findViewBinderByType(int viewType) {
        return mBinders.get(viewType);
    }

    public final boolean isEnableLoadMore() {
        return mBinders.get(-2) != null;
    }

    public final int getItemViewType(@NonNull RecyclerAdapter<D> adapter, int position) {
        // 数据之后的位置为加载更多的页脚
        if (position >= adapter.getDataSet().getDataSize()) {
            return -2;
        }
        return getViewType(adapter, position);
    }

    @NonNull
    public final ViewTypeHolder onCreateViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                                   @NonNull ViewGroup parent,
                                                   int viewType) {
        return requireBinder(viewType).onCreateViewHolder(adapter, parent);
    }

    /**
     * @param position 数据下标；表头为 -1，不做绑定。
     */
    public final void onBindViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                       int position,
                                       @NonNull ViewTypeHolder holder,
                                       List<Object> payloads) {
        if (position < 0) {
            return;
        }
        // The binder reads its item by list position.
        requireBinder(holder.getItemViewType())
                .onBindViewHolder(adapter, adapter.getListPosition(position), holder, payloads);
    }

    public final void onAttachToWindow(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        final AbstractBinder<D, ?> binder = mBinders.get(holder.getItemViewType());
        if (binder != null) {
            binder.onAttachToWindow(adapter, holder);
        }
    }

    public final void onDetachFromWindow(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        final AbstractBinder<D, ?> binder = mBinders.get(holder.getItemViewType());
        if (binder != null) {
            binder.onDetachFromWindow(adapter, holder);
        }
    }

    public final void onUnbindViewHolder(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        final AbstractBinder<D, ?> binder = mBinders.get(holder.getItemViewType());
        if (binder != null) {
            binder.onUnbindViewHolder(adapter, holder);
        }
    }

    @NonNull
    private AbstractBinder<D, ?> requireBinder(int viewType) {
        final AbstractBinder<D, ?> binder = mBinders.get(viewType);
        if (binder == null) {
            throw new IllegalStateException("No binder for view type: " + viewType);
        }
        return binder;
    }
}
