/*
 * Base RecyclerView adapter that keeps its items in a DataSet and maps between list positions and
 * data indexes. When a ContainsHeaderCacheExtension is supplied, list position 0 is a header and
 * every data index is shifted by one. When isEnableLoadMore returns true and the data is
 * non-empty, one footer row follows the data. Updates enter the data set through submitData,
 * refreshData and clear. RecyclerView callbacks arrive at the final overrides, which convert
 * positions and then call the abstract Impl methods and the optional listeners. Attach and detach
 * keep the data set's attached flag, the view cache extension and mRecyclerView in step.
 */
package androidx.arch.ui.recycler.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.cache.ContainsHeaderCacheExtension;
import androidx.arch.ui.recycler.data.DataSet;
import androidx.arch.ui.recycler.data.FastDataSet;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.OnAdaptListener;
import androidx.arch.ui.recycler.listener.OnItemClickListener;
import androidx.arch.ui.recycler.listener.OnItemLongClickListener;
import androidx.arch.ui.recycler.mark.IdEntry;
import androidx.arch.ui.recycler.mark.LongIdEntry;
import androidx.arch.ui.recycler.mark.StableIdEntry;
import androidx.arch.ui.recycler.mark.StableIdLongEntry;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集适配器的抽象类。该类具备基础的数据集处理能力，同样具备了表头与页脚的处理能力。
 * <p>
 * 如果"{@link #isEnableLoadMore()}"回调返回为真且数据不为空，回收适配器将增加一个加载更多的元素。
 *
 * @param <D> 数据元素的类型。
 */
public abstract class DataSetAdapter<D> extends RecyclerView.Adapter<ViewTypeHolder> {

    /**
     * 当前回收画面对象。
     */
    @Nullable
    public RecyclerView mRecyclerView;

    /**
     * 列表数据缓存。
     */
    @NonNull
    public final DataSet<D> mData;

    /**
     * 列表项点击事件的监听器。
     */
    @Nullable
    public OnItemClickListener mOnItemClickListener;

    /**
     * 列表项长按事件的监听器。
     */
    @Nullable
    public OnItemLongClickListener mOnItemLongClickListener;

    /**
     * 页面元素适配前后事件的监听器。
     */
    public OnAdaptListener mOnAdapterListener;

    /**
     * 表头回收缓存。
     */
    @Nullable
    public final ContainsHeaderCacheExtension mCacheExtension;

    /**
     * 基本的构造器。
     */
    public DataSetAdapter() {
        // Uses no diff callback and no header, so positions and data indexes are equal.
        this(null, null);
    }

    /**
     * 基础的构造器。
     *
     * @param diffCallback 比较数据更新画面的回调类。
     * @param headerExtension 表头缓存扩展，如果当前页面具备表头的处理能力，请使用该缓存扩展。
     */
    public DataSetAdapter(@Nullable DiffUtil.ItemCallback<D> diffCallback, @Nullable ContainsHeaderCacheExtension headerExtension) {
        // createDataSet is an overridable call made from the constructor, so an override runs
        // before any subclass field is initialised. AsyncRecyclerAdapter handles this by handing
        // over its dispatcher afterwards.
        this.mData = createDataSet(diffCallback);
        this.mCacheExtension = headerExtension;
    }

    /**
     * 将该适配器设置到指定的RecyclerView上。
     *
     * @param recyclerView 需要绑定的回收画面视图，为空时不做处理。
     * @return 返回该适配器的引用。
     */
    public DataSetAdapter<D> attachTo(RecyclerView recyclerView) {
        // A null view is ignored and the adapter is returned unchanged, so chained calls still
        // work.
        if (recyclerView == null) {
            return this;
        }
        this.mRecyclerView = recyclerView;
        // setAdapter triggers onAttachedToRecyclerView, which assigns mRecyclerView again and
        // marks the data set attached.
        recyclerView.setAdapter(this);
        return this;
    }

    /**
     * 具备了支持添加页脚的能力。
     *
     * @return 是否允许添加页脚。
     */
    public abstract boolean isEnableLoadMore();

    /**
     * 获取到表头回收缓存扩展类。
     *
     * @return 获取到表头回收缓存扩展类。
     */
    @Nullable
    public final ContainsHeaderCacheExtension getHeaderExtension() {
        return mCacheExtension;
    }

    /**
     * 通知指定数据对应的列表项已经发生了变化，该方法应该在UI线程调用。
     *
     * @param data 发生变化的数据。
     */
    public final void notifyItemChanged(D data) {
        // Indexes outside [0, size) are ignored rather than notified. With a header, data index 2
        // is notified as list position 3.
        final int index = mData.getItemIndex(data);
        if (index >= 0 && index < mData.getDataSize()) {
            notifyItemChanged(isHeaderEnable() ? (index + 1) : index);
        }
    }

    /**
     * 判断当前页面是否支持表头的显示。
     *
     * @return 是否设置了表头缓存扩展。
     */
    public final boolean isHeaderEnable() {
        return mCacheExtension != null;
    }

    /**
     * Position 0 is the header only when an extension is set, and it gets view type 0, so subclass
     * view types should avoid 0 when a header is enabled. Other positions are shifted down by one,
     * and the footer reaches getItemViewTypeImpl as an index equal to the data size.
     */
    @Override
    public final int getItemViewType(int position) {
        final boolean headerSupport = isHeaderEnable();
        if (position == 0 && headerSupport) {
            return 0;
        }
        return getItemViewTypeImpl(headerSupport ? position - 1 : position);
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewTypeHolder holder, int position) {
        // The header row is bound too. With a header enabled, list position 0 becomes data index
        // -1, so onBindViewHolderImpl and the holder must accept -1.
        position = getDataIndex(position);
        onBindViewHolderImpl(holder, position, null);
        holder.onBindViewHolder(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewTypeHolder holder, int position, @NonNull List<Object> payloads) {
        // Uses the same mapping as the two-argument bind, but passes the payloads through for
        // partial rebinds, while the plain bind passes null.
        position = getDataIndex(position);
        onBindViewHolderImpl(holder, position, payloads);
        holder.onBindViewHolder(position);
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The order is: mark the data set attached, install the header cache extension, run the
        // base class, record the view, notify the external listener, and finally call the subclass
        // hook, which may overwrite the attached flag.
        mData.setAttached(true);
        if (mCacheExtension != null)  {
            recyclerView.setViewCacheExtension(mCacheExtension);
        }
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (mOnAdapterListener != null) {
            mOnAdapterListener.onAttachedToRecyclerView(recyclerView);
        }
        onAttachedRecyclerView(recyclerView);
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleanup marks the data set detached and removes the cache extension before mRecyclerView
        // is cleared. The subclass hook runs last and still receives the view.
        mData.setAttached(false);
        if (mCacheExtension != null) {
            recyclerView.setViewCacheExtension(null);
        }
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
        if (mOnAdapterListener != null) {
            mOnAdapterListener.onDetachedFromRecyclerView(recyclerView);
        }
        onDetachedRecyclerView(recyclerView);
    }

    /**
     * 与RecyclerView双向绑定的具体实现方法。
     *
     * @param recyclerView 与该适配器进行绑定的回收画面视图。
     */
    public void onAttachedRecyclerView(@NonNull RecyclerView recyclerView) {
        // no operation.
    }

    /**
     * 解除与RecyclerView双向绑定的具体实现方法。
     *
     * @param recyclerView 与该适配器进行绑定的回收画面视图。
     */
    public void onDetachedRecyclerView(@NonNull RecyclerView recyclerView) {
        // no operation.
    }

    /**
     * 与RecyclerView双向绑定的具体实现方法。
     *
     * @param holder    当前绑定数据到子容器。
     * @param position  子容器的位置下标。
     * @param payloads  附带的数据载体。
     */
    public abstract void onBindViewHolderImpl(@NonNull ViewTypeHolder holder, int position, List<Object> payloads);

    /**
     * 与RecyclerView双向绑定的具体实现方法。
     *
     * @param position  子容器的位置下标。
     * @return 返回当前数据的视图类型。
     */
    public abstract int getItemViewTypeImpl(int position);

    /**
     * 获取到当前数据集合的引用。
     *
     * @return 返回当前数据在该适配器中的集合引用。
     */
    @NonNull
    public final List<D> getCollections() {
        return mData.getDataSet();
    }

    /**
     * 创建数据辅助类。
     *
     * @param callback 比较数据更新画面的回调类。
     * @return 返回一个数据辅助类。
     */
    @NonNull
    public DataSet<D> createDataSet(@Nullable DiffUtil.ItemCallback<D> callback) {
        // The default is a FastDataSet. Overrides supply another DataSet, keeping in mind that
        // this runs during construction.
        return new FastDataSet<>(this, callback);
    }

    /**
     * 获取列表项的数量，包括表头与页脚。
     *
     * @return  返回列表项的数量。
     */
    @Override
    public int getItemCount() {
        int size = mData.getDataSize();
        final boolean headerSupport = isHeaderEnable();
        if (headerSupport) {
            // The header counts even when the data is empty, so a header with no items and load
            // more on gives 1.
            size++;
        }

        // Without load more, there is never a footer row.
        if (!isEnableLoadMore()) {
            return size;
        }

        // The footer is added only when the data set is not empty. For
        // example, a header with 3 items gives 5, and no header with 0 items gives 0.
        if (mData.getDataSize() != 0) {
            size++;
        }

        return size;
    }

    @Override
    public final long getItemId(int position) {
        final boolean headerSupport = isHeaderEnable();
        final int size = mData.getDataSize();
        // The header's id comes from the extension, independent of the data.
        if (headerSupport && position == 0) {
            return mCacheExtension.getHeaderId();
        }

        if (headerSupport && position > 0) {
            // From here on, position is a data index. For example, list position 4 with a header
            // becomes index 3.
            position -= 1;
        }

        if (position < size) {
            D data = mData.getItem(position);
            // With stable ids, StableIdLongEntry is checked before StableIdEntry, so an item
            // implementing both reports its long id. An item implementing neither falls back to
            // its data index, which changes when items move.
            if(hasStableIds()) {
                if (data instanceof StableIdLongEntry) {
                    return ((StableIdLongEntry) data).getId();
                }
                if (data instanceof StableIdEntry) {
                    return ((StableIdEntry) data).getId();
                }
                return position;
            }
            // Without stable ids, LongIdEntry is checked before IdEntry, and any other item gets
            // -1.
            if (data instanceof LongIdEntry) {
                return ((LongIdEntry) data).getId();
            }
            if (data instanceof IdEntry) {
                return ((IdEntry) data).getId();
            }
            return -1;
        } else if (position == size && isEnableLoadMore()) {
            // The load-more footer uses Integer.MIN_VALUE, widened to long, an id distinct from
            // the -1 fallback and from data indexes.
            return Integer.MIN_VALUE;
        }

        // Any position beyond the data and the footer is rejected.
        throw new IllegalArgumentException("Unrecognized argument for position:" + position);
    }

    /**
     * Both short overloads turn move detection off.
     */
    public final void submitData(List<D> data) {
        submitData(data, false, false);
    }

    public final void submitData(List<D> data, boolean commitCallback) {
        submitData(data, false, commitCallback);
    }

    /**
     * 递交数据。
     *
     * @param data 更新的新数组。
     * @param detectMoves 设置在Diff计算的时候是否检测数据项被移动。
     * @param commitCallback 传给数据集的第三个提交参数。
     */
    public final void submitData(List<D> data, boolean detectMoves, boolean commitCallback) {
        // Every submission, including clear, goes through the data set's submitList, which decides
        // how the diff and the commit flag are applied.
        mData.submitList(data, detectMoves, commitCallback);
    }

    /**
     * 以传入数据的拷贝递交数据。
     *
     * @param sourceData 新数据。
     * @param detectMoves 设置在Diff计算的时候是否检测数据项被移动。
     * @param force 传给数据集的第三个提交参数。
     */
    public final void refreshData(List<? extends D> sourceData, boolean detectMoves, boolean force) {
        // Copies into a fresh ArrayList so that later edits to sourceData don't change the
        // submitted list. A null sourceData throws NullPointerException here.
        submitData(new ArrayList<>(sourceData), detectMoves, force);
    }

    /**
     * 设置本地的列表项点击事件的监听器。
     *
     * @param listener 本地的列表项点击事件的监听器。
     * @return  返回该适配器的引用。
     */
    public DataSetAdapter<D> setItemClickListener(@Nullable OnItemClickListener listener) {
        // Click handlers already installed read this field at click time, so a new value takes
        // effect there too. Holders set up while the field was null have no click handler.
        this.mOnItemClickListener = listener;
        return this;
    }

    /**
     * 设置本地的列表项长按事件的监听器。
     *
     * @param listener 本地的列表项的长按事件监听器。
     * @return  返回该适配器的引用。
     */
    public DataSetAdapter<D> setItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
        return this;
    }

    /**
     * 设置页面元素适配事件的监听器。
     * @param listener  页面元素适配事件的监听器。
     */
    public final void setAdapterListener(@Nullable OnAdaptListener listener) {
        this.mOnAdapterListener = listener;
    }

    /**
     * 获取到相对列表的索引点。
     *
     * @param position  数据的索引点。
     * @return  返回一个代表列表项的索引点。
     */
    public final int getListPosition(int position) {
        // Inverse of getDataIndex: with a header, data index 0 is list position 1.
        return mCacheExtension == null ? position : position + 1;
    }

    /**
     * 获取到相对数据的索引点。
     *
     * @param position  获取到的列表项。
     * @return  返回一个代表数据的索引点。
     */
    public final int getDataIndex(int position) {
        // With a header, list position 0 maps to -1, the header's slot.
        return mCacheExtension == null ? position : position - 1;
    }

    /**
     * 对指定索引的项进行处理点击的事件。若对某个项设置点击事件的话，不要直接使用这个方法添加，
     * 而是应该直接复写{@link #setItemClickListener(OnItemClickListener)}来集中管理事件回调。
     *
     * @param holder 获取到的具体项控制类。
     */
    public final void fireItemClickEvent(@NonNull ViewTypeHolder holder) {
        // With no listener at call time, no click handler is installed on this holder at all.
        if (mOnItemClickListener == null) {
            return;
        }

        holder.itemView.setOnClickListener(v -> {
            // 监听器可能在设置后被移除，点击时需重新检查。
            if (mOnItemClickListener == null) {
                return;
            }

            // The position is read at click time, so it reflects moves since binding. NO_POSITION
            // drops the click.
            final int requestPosition = holder.getEventPosition();
            if (requestPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // The listener receives a data index, so a header click arrives as -1.
            final int position = getDataIndex(requestPosition);
            mOnItemClickListener.onItemClicked(this, holder, position);
        });
    }

    /**
     * 对指定索引的项进行处理长按的事件。若某个项设置了事件，不要直接使用这个方法添加，
     * 而是应该直接复写{@link #setItemLongClickListener(OnItemLongClickListener)}来集中管理事件回调。
     *
     * @param holder 获取到的具体项控制类。
     */
    public final void fireItemLongClickEvent(@NonNull ViewTypeHolder holder) {
        if (mOnItemLongClickListener == null) {
            return;
        }

        holder.itemView.setOnLongClickListener(v -> {
            // 监听器可能在设置后被移除，长按时需重新检查。
            if (mOnItemLongClickListener == null) {
                // Returning false lets the view treat the press as unhandled.
                return false;
            }

            final int requestPosition = holder.getEventPosition();
            if (requestPosition == RecyclerView.NO_POSITION) {
                return false;
            }

            final int position = getDataIndex(requestPosition);
            mOnItemLongClickListener.onItemLongClicked(this, holder, position);
            // Returning true consumes the long press, so the view does not also perform a click.
            return true;
        });
    }

    /**
     * 获取到RecyclerView的引用。当该RecyclerView已经分离时，返回的结果将为空。
     *
     * @return 获取到RecyclerView的引用。
     */
    @Nullable
    public final RecyclerView getRecyclerView() {
        // Set on attach and by attachTo, and cleared on detach.
        return mRecyclerView;
    }

    /**
     * 根据列表下标获取到内部辅助数据类对象。
     *
     * @param position 列表下标。
     * @return 对应的数据对象。
     */
    @SuppressWarnings("unchecked")
    public <F extends D> F getListItem(int position) {
        // The list position is converted first, so with a header, position 1 returns data item 0.
        // The cast to F is unchecked, so a wrong F fails at the caller's assignment.
        position = getDataIndex(position);
        return (F) mData.getItem(position);
    }

    /**
     * 根据数据下标获取到内部辅助数据类对象。
     *
     * @param position 数据下标。
     * @return 对应的数据对象。
     */
    @SuppressWarnings("unchecked")
    public <F extends D> F getDataItem(int position) {
        // Takes a data index directly, with no header shift.
        return (F) mData.getItem(position);
    }

    /**
     * 获取到数据辅助类。
     *
     * @return 数据辅助类。
     */
    public final DataSet<D> getDataSet() {
        return this.mData;
    }

    /**
     * 清空列表数据。
     */
    public final void clear() {
        // Submits null with move detection and the commit flag both off. How a null list is
        // treated is decided by the data set.
        mData.submitList(null, false, false);
    }
}
