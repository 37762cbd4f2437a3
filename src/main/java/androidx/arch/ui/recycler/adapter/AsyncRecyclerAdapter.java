/*
 * Makes the adapter's data set an AsyncDataSet driven by an AsyncDispatcher, and ties that data
 * set's attached flag and pending work to the RecyclerView. createDataSet runs inside the
 * superclass constructor before the dispatcher field is set, so each constructor assigns the
 * dispatcher afterwards and pushes it into the data set. While the adapter is bound, a window
 * attach listener mirrors the RecyclerView's window state into the data set. On unbind, the
 * listener is removed and the current async work is cancelled.
 */
package androidx.arch.ui.recycler.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.cache.ContainsHeaderCacheExtension;
import androidx.arch.ui.recycler.data.AsyncDataSet;
import androidx.arch.ui.recycler.data.AsyncDispatcher;
import androidx.arch.ui.recycler.data.DataSet;
import androidx.arch.ui.recycler.provider.ViewTypeProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 具备异步数据处理能力的Recycler页面元素适配器类。
 *
 * @param <D> 数据元素的类型。
 */
public class AsyncRecyclerAdapter<D> extends RecyclerAdapter<D> {

    /**
     * 根据RecyclerView是否附加到窗口更新数据集附加状态的监听器。
     */
    public final View.OnAttachStateChangeListener mRecyclerAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Follows window attachment, which can change while the adapter stays bound to the
            // same RecyclerView.
            getDataSet().setAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            getDataSet().setAttached(false);
        }
    };

    /**
     * 异步工作调度应用，负责做线程调度和事件处理。
     */
    public final AsyncDispatcher dispatcher;

    /**
     * 基本的构造器。
     *
     * @param typeProvider  视图类型的提供者，用于根据条目类型和数据获取视图类型。
     * @param asyncScheduler 异步任务的调度器。
     */
    public AsyncRecyclerAdapter(ViewTypeProvider<D> typeProvider, @NonNull AsyncDispatcher asyncScheduler) {
        // The dispatcher is still null while the super constructor calls createDataSet, so the
        // data set is handed the dispatcher once it is assigned.
        super(typeProvider);

        this.dispatcher = asyncScheduler;
        // The cast holds because createDataSet here returns an AsyncDataSet. A subclass that
        // overrides createDataSet with another DataSet type would fail with ClassCastException. A
        // null dispatcher skips the hand-over.
        if (asyncScheduler != null) ((AsyncDataSet<D>) mData).mAsyncDispatcher = asyncScheduler;
    }

    /**
     * 基本的构造器。
     *
     * @param typeProvider  视图类型的提供者，用于根据条目类型和数据获取视图类型。
     * @param diffCallback  比较数据更新画面的回调类。
     * @param asyncScheduler 异步任务的调度器。
     */
    public AsyncRecyclerAdapter(ViewTypeProvider<D> typeProvider, DiffUtil.ItemCallback<D> diffCallback, @NonNull AsyncDispatcher asyncScheduler) {
        // Passes a null header extension, so there is no header row and list positions equal data
        // indexes.
        super(typeProvider, diffCallback, null);

        this.dispatcher = asyncScheduler;
        // This is the same late hand-over of the dispatcher into the already-built data set.
        if (asyncScheduler != null) ((AsyncDataSet<D>) mData).mAsyncDispatcher = asyncScheduler;
    }

    /**
     * 基本的构造器。
     *
     * @param typeProvider  视图类型的提供者，用于根据条目类型和数据获取视图类型。
     * @param diffCallback  比较数据更新画面的回调类。
     * @param asyncScheduler 异步任务的调度器。
     * @param headerExtension 表头缓存扩展，如果当前页面具备表头的处理能力，请使用该缓存扩展。
     */
    public AsyncRecyclerAdapter(ViewTypeProvider<D> typeProvider,
                                DiffUtil.ItemCallback<D> diffCallback,
                                @NonNull AsyncDispatcher asyncScheduler,
                                ContainsHeaderCacheExtension headerExtension) {
        // With a non-null headerExtension, list position 0 becomes the header and data index i is
        // shown at list position i + 1.
        super(typeProvider, diffCallback, headerExtension);

        this.dispatcher = asyncScheduler;
        if (asyncScheduler != null) ((AsyncDataSet<D>) mData).mAsyncDispatcher = asyncScheduler;
    }

    /**
     * 创建异步数据集对象。
     *
     * @param callback 比较数据更新画面的回调类。
     * @return 返回一个异步数据集。
     */
    @NonNull
    @Override
    public DataSet<D> createDataSet(@Nullable DiffUtil.ItemCallback<D> callback) {
        // 父类构造器中调用时调度器尚未赋值。
        return dispatcher == null ? new AsyncDataSet<>(this, callback) : new AsyncDataSet<>(this, callback, dispatcher);
    }

    /**
     * 通知当前适配器绑定的RecyclerView已经附加到窗口。
     *
     * @param recyclerView 被附加到窗口的RecycleView对象。
     */
    @Override
    public void onAttachedRecyclerView(@NonNull RecyclerView recyclerView) {
        // When this is reached through DataSetAdapter.onAttachedToRecyclerView, the flag was just
        // set to true. This line replaces it with the real window state, since the view may be
        // bound while it is off the window.
        mData.setAttached(recyclerView.isAttachedToWindow());
        // Adding the listener after setting the flag keeps the flag current for later window
        // changes. The same listener instance is removed on detach.
        recyclerView.addOnAttachStateChangeListener(mRecyclerAttachListener);
    }

    /**
     * 通知当前适配绑定的RecyclerView已经分离窗口。
     *
     * @param recyclerView 被分离窗口的RecycleView对象。
     */
    @Override
    public void onDetachedRecyclerView(@NonNull RecyclerView recyclerView) {
        // The listener is removed first so that no later window callback flips the attached flag
        // on a data set that is no longer shown.
        recyclerView.removeOnAttachStateChangeListener(mRecyclerAttachListener);
        // Cancellation goes through the dispatcher when there is one. Otherwise an AsyncDataSet
        // cancels its own current work, and any other data set has nothing to cancel.
        if (dispatcher != null) {
            dispatcher.cancelCurrent();
        } else {
            DataSet<D> dataSet = getDataSet();
            if (dataSet instanceof AsyncDataSet) {
                ((AsyncDataSet<D>) dataSet).cancelCurrent();
            }
        }
    }
}
