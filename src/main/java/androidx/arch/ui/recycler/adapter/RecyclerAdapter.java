/*
 * Renders a list of D items by handing every RecyclerView decision to a ViewTypeProvider: the view
 * type, holder creation, binding, attach and detach, and recycling. Each forwarded call passes
 * this adapter, so the provider can read items and state back from it. The items live in a
 * FastDataSet built by createDataSet. Click and long-click listeners go only on holders with a
 * non-negative view type. markLoadMoreCompleted pushes a new state into the binder registered for
 * the load-more type -2 and redraws it when a RecyclerView is attached.
 */
package androidx.arch.ui.recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.LoadMoreBinder;
import androidx.arch.ui.recycler.cache.ContainsHeaderCacheExtension;
import androidx.arch.ui.recycler.data.DataSet;
import androidx.arch.ui.recycler.data.FastDataSet;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.OnItemClickListener;
import androidx.arch.ui.recycler.listener.OnItemLongClickListener;
import androidx.arch.ui.recycler.provider.ViewTypeProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @param <D> 可以显示的数据类型或者基类
 */
public class RecyclerAdapter<D> extends DataSetAdapter<D> {

    /**
     * Target of every forwarding method in this class. It is final, so the provider cannot be
     * swapped after construction.
     */
    public final ViewTypeProvider<D> mProvider;

    public RecyclerAdapter(@NonNull ViewTypeProvider<D> provider) {
        this(provider, null, null);
    }

    public RecyclerAdapter(@NonNull ViewTypeProvider<D> provider, DiffUtil.ItemCallback<D> itemCallback) {
        this(provider, itemCallback, null);
    }

    /**
     * The item callback reaches createDataSet. When it is null, FastDataSet never diffs: each
     * submit replaces the whole list and calls notifyDataSetChanged.
     */
    public RecyclerAdapter(@NonNull ViewTypeProvider<D> provider,
                           DiffUtil.ItemCallback<D> itemCallback,
                           ContainsHeaderCacheExtension headerExtension) {
        super(itemCallback, headerExtension);
        mProvider = provider;
    }

    @NonNull
    @Override
    public DataSet<D> createDataSet(@Nullable DiffUtil.ItemCallback<D> itemCallback) {
        // FastDataSet computes any diff on the calling thread, so large diffed submits block that
        // thread.
        return new FastDataSet<>(this, itemCallback);
    }

    @NonNull
    public final ViewTypeProvider<D> getTypeProvider() {
        return mProvider;
    }

    @Override
    public RecyclerAdapter<D> attachTo(RecyclerView view) {
        super.attachTo(view);
        return this;
    }

    @NonNull
    @Override
    public RecyclerAdapter<D> setItemClickListener(OnItemClickListener listener) {
        super.setItemClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public RecyclerAdapter<D> setItemLongClickListener(OnItemLongClickListener listener) {
        super.setItemLongClickListener(listener);
        return this;
    }

    @Override
    public int getItemViewTypeImpl(int position) {
        return mProvider.getItemViewType(this, position);
    }

    @Override
    public final boolean isEnableLoadMore() {
        return mProvider.isEnableLoadMore();
    }

    @Override
    public final void onBindViewHolderImpl(@NonNull ViewTypeHolder holder,
                                           int position,
                                           List<Object> payloads) {
        mProvider.onBindViewHolder(this, position, holder, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewTypeHolder holder) {
        // The superclass runs before the provider, in both attach and detach.
        super.onViewAttachedToWindow(holder);
        mProvider.onAttachToWindow(this, holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewTypeHolder holder) {
        super.onViewDetachedFromWindow(holder);
        mProvider.onDetachFromWindow(this, holder);
    }

    @Override
    public final void onViewRecycled(@NonNull ViewTypeHolder holder) {
        super.onViewRecycled(holder);
        mProvider.onUnbindViewHolder(this, holder);
    }

    @NonNull
    @Override
    public final ViewTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The provider picks the binder for viewType. For example, the load-more holder of type -2
        // returns early below and gets no click listeners.
        final ViewTypeHolder viewHolder = mProvider.onCreateViewHolder(this, parent, viewType);
        // 特殊视图类型（负数）不注册点击事件
        if (viewType < 0) {
            return viewHolder;
        }
        fireItemClickEvent(viewHolder);
        fireItemLongClickEvent(viewHolder);
        return viewHolder;
    }

    /**
     * 标记加载更多状态完成
     *
     * @param state 加载更多的状态
     */
    public void markLoadMoreCompleted(int state) {
        // Both early returns leave the binder's state untouched, so the call does nothing when
        // load more is off or no binder is registered for -2.
        if (!mProvider.isEnableLoadMore()) {
            return;
        }
        // -2 为加载更多的视图类型
        AbstractBinder<D, ?> binder = mProvider.findViewBinderByType(-2);
        if (binder == null) {
            return;
        }
        // The cast relies on the binder found for type -2 being a LoadMoreBinder; any other binder
        // type throws ClassCastException here.
        LoadMoreBinder loadMoreBinder = (LoadMoreBinder) binder;
        loadMoreBinder.setCurrentState(state);

        // The new state is kept even when no RecyclerView is attached; only the visible refresh is
        // skipped.
        final RecyclerView view = getRecyclerView();
        if (view != null) {
            loadMoreBinder.refreshState(view);
        }
    }
}
