/*
 * Holds the list behind an adapter and reports each change through a DataSetNotifier. Item-level
 * mutators such as setItem, setData, remove and add change mList in place and notify at once.
 * submitList handles null and first lists itself and leaves replacing between two lists to
 * subclasses through refreshData. All reads, such as getItem, first and getDataSize, go through
 * mReadOnlyList.
 */
package androidx.arch.ui.recycler.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.filter.DataSetFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据集
 *
 * @param <T> 任何数据类型
 */
public abstract class DataSet<T> {

    /**
     * mList is the mutable backing list. mReadOnlyList is what readers see: an unmodifiable
     * wrapper of mList, a filtered snapshot, or empty. Mutator positions index mList, while
     * getItem uses mReadOnlyList, so the two can differ while a filter is set.
     */
    @Nullable
    public List<T> mList;
    /**
     * Never null: it starts empty and every path that clears mList resets it to an empty list.
     */
    @NonNull
    public List<T> mReadOnlyList;
    /**
     * Receives positions as indexes into mList and converts them to adapter positions.
     */
    public final DataSetNotifier mNotifier;
    /**
     * Starts false. While false, submitList, setFilter and the refreshData subclasses skip
     * notifications, but the item-level mutators still notify.
     */
    public boolean mAttached;

    public DataSet(DataSetNotifier notifier) {
        this.mReadOnlyList = Collections.emptyList();
        this.mAttached = false;
        this.mNotifier = notifier;
    }

    /**
     * 是否未关联到 {@link RecyclerView}
     *
     * @return 是否是分离状态
     */
    public final boolean isDetected() {
        // True while not attached. Used as the guard before whole-list notifications.
        return !mAttached;
    }

    public final void setAttached(boolean attached) {
        this.mAttached = attached;
    }

    public final void setItem(int position, T item) {
        setItem(position, item, false);
    }

    public final void setItem(int position, T item, boolean hasPayloads) {
        if (mList == null) {
            throw new IllegalArgumentException("Position:"
                    + position + " ,but List data is empty.");
        }

        final int size = mList.size();
        if (position < 0 || position >= size) {
            throw new IllegalArgumentException("Position:"
                    + position + " ,but List size: " + size);
        }
        final T oldItem = mList.get(position);
        // The check compares references, so re-setting the same object after changing it in place
        // sends no notification.
        if (oldItem == item) {
            return;
        }

        // The payload is computed while both the old item and the new item are still at hand,
        // before the slot is overwritten.
        final Object payloads = hasPayloads ? getPayloads(oldItem, item) : null;
        mList.set(position, item);

        // 存在载荷数据
        mNotifier.onChanged(position, 1, payloads);
    }

    public final void setData(int position, @NonNull List<? extends T> newData) {
        setData(position, newData, false);
    }

    public final void setData(int position,
                              @NonNull List<? extends T> newData,
                              boolean hasPayloads) {
        final int oldSize;
        // 最终替换数据集合
        if (mList == null) {
            // Example: mList has 5 items, position is 3 and newData has 4 items. Then expectedSize
            // is 7 and endIndex is 5. Slots 3 and 4 are replaced, and the remaining 2 are appended
            // by addData as onInserted(5, 2). newData is consumed with remove(0), so it must be
            // mutable and ends up holding only the appended part.
            throw new IllegalArgumentException("Position:"
                    + position + " ,but List data is empty.");

        } else if (position >= (oldSize = mList.size()) || position < 0) {
            throw new IllegalArgumentException("Position:"
                    + position + " ,but List size: " + oldSize);
        }

        final int newSize = newData.size();
        final int expectedSize = newSize + position;
        int endIndex = Math.min(oldSize, expectedSize);

        // 先替换旧数据，然后在添加新数据到结尾处
        if (hasPayloads) {
            for (int i = position; i < endIndex; i++) {
                final T oldItem = mList.get(i);
                final T newItem = newData.remove(0);
                mList.set(i, newItem);
                // 代表需要刷新
                if (oldItem != newItem) {
                    // Only slots whose reference changed get their own change notification, each
                    // for one item with its payload.
                    Object payloads = getPayloads(oldItem, newItem);
                    mNotifier.onChanged(i, 1, payloads);
                }
            }

        } else {
            for (int i = position; i < endIndex; i++) {
                mList.set(i, newData.remove(0));
            }

            // Sends one range change with no payload, even when some slots got back the same
            // object.
            mNotifier.onChanged(position, endIndex - position, null);
        }

        // 存在新数据集合，发现数据集合变化了
        if (expectedSize > endIndex) {
            addData(newData);
        }
    }

    /**
     * A filter copies the matching items into a new snapshot. Later mutations to mList do not show
     * in reads until setFilter runs again. A null filter restores the unfiltered view of mList.
     */
    public final void setFilter(DataSetFilter<T> filter) {
        if (filter == null) {
            if (mList == null) {
                mReadOnlyList = Collections.emptyList();
            } else {
                mReadOnlyList = Collections.unmodifiableList(mList);
            }

        } else {
            if (mList == null) {
                mReadOnlyList = Collections.emptyList();

            } else {
                List<T> newData = new ArrayList<>();
                for (T item : mList) {
                    if (filter.filter(item)) {
                        newData.add(item);
                    }
                }
                mReadOnlyList = Collections.unmodifiableList(newData);
            }
        }

        if (isDetected()) {
            return;
        }
        mNotifier.notifyDataSetChanged();
    }

    /**
     * 清除子类
     *
     * @param position 移除的位置
     */
    public final void remove(int position) {
        if (mList == null) {
            return;
        }

        // An out-of-range position is ignored silently.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            mNotifier.onRemoved(position, 1);
        }
    }

    /**
     * 清除子类
     *
     * @param item 移除的数据
     */
    public final void remove(T item) {
        // The index comes from the backing list. -1 when absent, which remove(int) ignores.
        int index = mList == null ? -1 : mList.indexOf(item);
        remove(index);
    }

    public final void remove(final int startPosition, final int itemCount) {
        if (mList == null) {
            return;
        }

        int size = mList.size();
        if (startPosition < 0 || startPosition >= size) {
            return;
        }

        final int end;
        // The end falls below the start when itemCount is negative or start plus count overflows.
        // Example: start 2 and count -1 give end 1, so nothing is removed. A count of 0 gives
        // onRemoved(start, 0).
        if ((end = Math.min(size, startPosition + itemCount)) < startPosition) {
            return;
        }

        mList.subList(startPosition, end).clear();
        mNotifier.onRemoved(startPosition, end - startPosition);
    }

    /**
     * 添加子类
     *
     * @param item 增加的数据
     */
    public final void addItem(T item) {
        ensureListData();

        // The insert position is the old size, taken before the add.
        int start = mList.size();
        mList.add(item);
        mNotifier.onInserted(start, 1);
    }

    /**
     * 添加子类
     *
     * @param item  增加的数据项
     * @param index 插入的位置
     */
    public final void addItem(int index, T item) {
        ensureListData();
        mList.add(index, item);
        mNotifier.onInserted(index, 1);
    }

    /**
     * 从结尾处开始插入一组数据
     */
    public final void addData(List<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        ensureListData();

        int itemCount = newData.size();
        mList.addAll(newData);

        // The start is derived after addAll. For example, 3 items plus 2 new ones gives 5 - 2 = 3.
        int start = mList.size() - itemCount;
        mNotifier.onInserted(start, itemCount);
    }

    /**
     * 从指定位置添加一组数据，一般用于头部数据添加
     *
     * @param fromStart 插入的起始位置
     */
    public final void addData(int fromStart, List<? extends T> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        ensureListData();

        mList.addAll(fromStart, listData);
        mNotifier.onInserted(fromStart, listData.size());
    }

    public abstract void refreshData(@NonNull List<T> oldList,
                                     @NonNull List<T> newList,
                                     boolean useDiff,
                                     boolean detectMoves);

    public abstract Object getPayloads(T oldItem, T newItem);

    /**
     * first and last read the filtered view and return null when it is empty.
     */
    public final T first() {
        if (mReadOnlyList.size() <= 0) {
            return null;
        }
        return mReadOnlyList.get(0);
    }

    public final T last() {
        final int size;
        if ((size = mReadOnlyList.size()) <= 0) {
            return null;
        }
        return mReadOnlyList.get(size - 1);
    }

    /**
     * The identity check means resubmitting the same list object is a no-op, even after it was
     * edited in place.
     */
    public final void submitList(@Nullable List<T> newConfig,
                                 boolean useDiff,
                                 boolean detectMoves) {
        // 不存在新老版本改变
        if (newConfig == mList) {
            return;
        }

        if (newConfig == null) {
            // The removed count is read before the list is dropped, so it reports the size that
            // was visible.
            final int removedCount = mReadOnlyList.size();
            mList = null;
            mReadOnlyList = Collections.emptyList();

            if (isDetected()) {
                return;
            }

            mNotifier.onRemoved(0, removedCount);
            return;
        }

        // The first non-null list is installed without a diff. This branch and setNewList both
        // wrap the full list, so any filter set earlier no longer shapes the reads.
        if (mList == null) {
            mList = newConfig;
            mReadOnlyList = Collections.unmodifiableList(newConfig);

            if (isDetected()) {
                return;
            }

            // 此时为初始化时切换过来，应该有视图通知
            mNotifier.onInserted(0, mList.size());
            return;
        }

        // 都不为 null ， 由子类推导不同策略
        refreshData(mList, newConfig, useDiff, detectMoves);
    }

    /**
     * Sends no notification; each caller decides whether to notify.
     */
    public final void setNewList(List<T> newList) {
        if (newList != null) {
            mList = newList;
            mReadOnlyList = Collections.unmodifiableList(mList);
        } else {
            mList = null;
            mReadOnlyList = Collections.emptyList();
        }
    }

    /**
     * Creates the list on demand, so the add methods work after a null submit or before any
     * submit.
     */
    private void ensureListData() {
        if (mList == null) {
            mList = new ArrayList<>();
            mReadOnlyList = Collections.unmodifiableList(mList);
        }
    }

    @NonNull
    public final List<T> getDataSet() {
        return mReadOnlyList;
    }

    /**
     * Reads the filtered view. Its indexes can differ from the mList positions that the mutators
     * take.
     */
    public final T getItem(int position) {
        return mReadOnlyList.get(position);
    }

    public final int getItemIndex(T item) {
        return mReadOnlyList.indexOf(item);
    }

    public final int getDataSize() {
        return mReadOnlyList.size();
    }
}
