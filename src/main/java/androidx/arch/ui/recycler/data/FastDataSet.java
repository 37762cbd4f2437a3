/*
 * A DataSet that either replaces its list whole or diffs it synchronously on the calling thread.
 * Diffing happens only when diffed updates are requested and an item callback exists; the result
 * is then dispatched through the notifier. Payloads for setItem and setData come from the same
 * callback and are null without one.
 */
package androidx.arch.ui.recycler.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 快速数据集
 *
 * @param <D> 任何数据类型
 */
public final class FastDataSet<D> extends DataSet<D> {
    /**
     * May be null. Null turns off diffing in refreshData and makes getPayloads return null.
     */
    public final DiffUtil.ItemCallback<D> mDiffCallback;

    public FastDataSet(DataSetAdapter<?> adapter) {
        this(adapter, null);
    }

    public FastDataSet(DataSetAdapter<?> adapter, @Nullable DiffUtil.ItemCallback<D> callback) {
        this(new DataSetNotifier(adapter), callback);
    }

    public FastDataSet(DataSetNotifier notifier, @Nullable DiffUtil.ItemCallback<D> diffCallback) {
        super(notifier);
        this.mDiffCallback = diffCallback;
    }

    @Override
    public void refreshData(@NonNull final List<D> oldList,
                            @NonNull final List<D> newList,
                            final boolean alwaysUpdated,
                            boolean detectMoves) {
        // Example: with a null callback, even a diffed submit falls into this branch and refreshes
        // the whole set.
        if (!alwaysUpdated || mDiffCallback == null) {
            // 整个数据进行替换
            setNewList(newList);

            if (isDetected()) {
                return;
            }

            mNotifier.notifyDataSetChanged();
            return;
        }

        // 通过 diff 来分析
        final int oldSize = oldList.size();
        final int newSize;
        if (newList == null) {
            newSize = 0;
        } else {
            newSize = newList.size();
        }
        // Computed before the list is swapped. Unlike AsyncDataSet, items are passed to the
        // callback as they are, with no special handling for nulls.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldSize;
            }

            @Override
            public int getNewListSize() {
                return newSize;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return mDiffCallback.areItemsTheSame(
                        oldList.get(oldItemPosition),
                        newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return mDiffCallback.areContentsTheSame(
                        oldList.get(oldItemPosition),
                        newList.get(newItemPosition));
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return mDiffCallback.getChangePayload(
                        oldList.get(oldItemPosition),
                        newList.get(newItemPosition));
            }
        }, detectMoves);

        // Swapped after the diff and before dispatch, so the adapter sees the new size when the
        // updates arrive.
        setNewList(newList);

        if (isDetected()) {
            return;
        }
        result.dispatchUpdatesTo(mNotifier);
    }

    @Override
    public Object getPayloads(D oldItem, D newItem) {
        return mDiffCallback != null ? mDiffCallback.getChangePayload(oldItem, newItem) : null;
    }
}
