/*
 * A DataSet whose diffed submits run DiffUtil through an AsyncDispatcher. The new list is adopted,
 * and updates sent, only if that result is still the latest. A non-diffed submit swaps the list at
 * once and notifies the whole set. refreshData and its result callback share
 * mMaxScheduledGeneration and mList to decide whether a finished diff still applies.
 */
package androidx.arch.ui.recycler.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 异步数据集
 *
 * @param <T> 任何数据类型
 */
public class AsyncDataSet<T> extends DataSet<T> {

    /**
     * Used both by the diff task and by getPayloads, which serves setItem and setData when
     * payloads are requested.
     */
    public final DiffUtil.ItemCallback<T> mDiffCallback;
    /**
     * Runs the diff task, then hands its result to the consumer passed in refreshData.
     */
    public AsyncDispatcher mAsyncDispatcher;

    /**
     * 维持事件消息 ID
     */
    public int mMaxScheduledGeneration;

    public AsyncDataSet(@NonNull DataSetAdapter<?> adapter,
                        @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this(adapter, diffCallback, new DefaultAsyncDispatcher());
    }

    public AsyncDataSet(@NonNull DataSetNotifier notifier,
                        @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this(notifier, diffCallback, new DefaultAsyncDispatcher());
    }

    public AsyncDataSet(@NonNull DataSetAdapter<?> adapter,
                        @NonNull DiffUtil.ItemCallback<T> diffCallback,
                        @NonNull AsyncDispatcher asyncDispatcher) {
        // Wraps the adapter in a fresh DataSetNotifier, so notifications reach that adapter with
        // its position conversion.
        this(new DataSetNotifier(adapter), diffCallback, asyncDispatcher);
    }

    public AsyncDataSet(@NonNull DataSetNotifier notifier,
                        @NonNull DiffUtil.ItemCallback<T> diffCallback,
                        AsyncDispatcher dispatcher) {
        super(notifier);
        this.mDiffCallback = diffCallback;
        this.mAsyncDispatcher = dispatcher;
    }

    @Override
    public void refreshData(@NonNull final List<T> oldList,
                            @NonNull final List<T> newList,
                            final boolean alwaysUpdated,
                            boolean detectMoves) {
        // The generation counter is not bumped on this path. A pending diff is rejected later
        // because mList no longer matches its oldList.
        if (!alwaysUpdated) {
            // 整个数据进行替换
            setNewList(newList);

            // When detached, the list is swapped silently with no adapter notification.
            if (isDetected()) {
                return;
            }

            mNotifier.notifyDataSetChanged();
            return;
        }

        // 下一条消息
        final int runGeneration = ++mMaxScheduledGeneration;
        // Each diff request bumps the generation, and a result is latched only if no newer request
        // was made since. Example: requests get generations 1 and 2; if result 1 arrives after
        // request 2, it sees 2 != 1 and is dropped, even if cancelCurrent did not stop it. A result
        // is also dropped once a plain or null submit has replaced the list it was diffed from.
        mAsyncDispatcher.cancelCurrent();
        // The task captures oldList and newList. Neither is copied, so both must stay unchanged
        // until the diff finishes.
        mAsyncDispatcher.runOnBackground(() -> calculateDiff(oldList, newList, detectMoves),
                result -> {
                    // Both checks compare by reference: the generation number and the exact list
                    // object the diff started from.
                    if (mMaxScheduledGeneration != runGeneration || mList != oldList) {
                        return;
                    }

                    // 锁定数据
                    latchList(newList, result);
                });
    }

    /**
     * Wraps mDiffCallback in a null-aware DiffUtil.Callback, so the item callback is only ever
     * given non-null items.
     */
    private DiffUtil.DiffResult calculateDiff(@NonNull List<T> oldList,
                                              @NonNull List<T> newList,
                                              boolean detectMoves) {
        // 通过 diff 来分析
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);

                if (oldItem != null && newItem != null) {
                    return mDiffCallback.areItemsTheSame(oldItem, newItem);
                }
                // For example, null against null counts as the same item, while null against a
                // non-null item does not.
                return oldItem == null && newItem == null;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);
                if (oldItem != null && newItem != null) {
                    return mDiffCallback.areContentsTheSame(oldItem, newItem);
                }

                if (oldItem == null && newItem == null) {
                    return true;
                }
                // DiffUtil asks for contents only on pairs matched by areItemsTheSame, and a pair
                // with exactly one null is never matched above.
                throw new AssertionError();
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                final T oldItem = oldList.get(oldItemPosition);
                final T newItem = newList.get(newItemPosition);

                if (oldItem != null && newItem != null) {
                    return mDiffCallback.getChangePayload(oldItem, newItem);
                }
                // DiffUtil asks for a payload only on matched pairs whose contents differ, and two
                // nulls always compare equal above.
                throw new AssertionError();
            }
        }, detectMoves);
    }

    @Override
    public Object getPayloads(T oldItem, T newItem) {
        return mDiffCallback.getChangePayload(oldItem, newItem);
    }

    public void cancelCurrent() {
        mAsyncDispatcher.cancelCurrent();
    }

    /**
     * The list is replaced before updates are dispatched, so the adapter already sees the new size
     * when the notifications arrive.
     */
    public void latchList(@NonNull List<T> newConfig, @NonNull DiffUtil.DiffResult result) {
        setNewList(newConfig);

        if (isDetected()) {
            return;
        }

        result.dispatchUpdatesTo(mNotifier);
    }
}
