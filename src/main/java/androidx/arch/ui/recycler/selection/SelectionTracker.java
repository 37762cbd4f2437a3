package androidx.arch.ui.recycler.selection;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps the selected items of one list by key and shows their state on the attached
 * {@link SelectionViewHolder}s. Items that leave the data set leave the selection without a
 * notification. While selection is disabled every holder shows {@link SelectionState#NONE} and
 * select calls are ignored.
 *
 * @param <T> 可选择数据的类型，其他类型的数据不能被选择。
 * @param <K> 选择键的类型。
 */
public class SelectionTracker<T, K> {

    public interface KeyProvider<T, K> {
        @NonNull
        K getKey(@NonNull T item);
    }

    public interface Observer {
        void onSelectionChanged();
    }

    public final RecyclerView mRecyclerView;
    public final DataSetAdapter<?> mAdapter;
    public final Class<T> mItemClass;
    public final SelectionMode mMode;
    public final KeyProvider<T, K> mKeyProvider;
    public final LinkedHashMap<K, T> mSelection = new LinkedHashMap<>();
    public final List<Observer> mObservers = new ArrayList<>();
    public boolean mEnabled;
    @Nullable
    public K mLastKey;

    public SelectionTracker(@NonNull RecyclerView recyclerView,
                            @NonNull Class<T> itemClass,
                            @NonNull SelectionMode mode,
                            @NonNull KeyProvider<T, K> keyProvider) {
        if (!(recyclerView.getAdapter() instanceof DataSetAdapter)) {
            throw new IllegalStateException("Set a DataSetAdapter on the view before tracking it.");
        }
        mRecyclerView = recyclerView;
        mAdapter = (DataSetAdapter<?>) recyclerView.getAdapter();
        mItemClass = itemClass;
        mMode = mode;
        mKeyProvider = keyProvider;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                refreshHolder(mRecyclerView.getChildViewHolder(view));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                retainPresentItems();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                retainPresentItems();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                retainPresentItems();
            }
        });
    }

    public final void addObserver(@NonNull Observer observer) {
        mObservers.add(observer);
    }

    public final void setSelectionEnable(boolean enable) {
        if (mEnabled == enable) {
            return;
        }
        mEnabled = enable;
        refreshHolders();
    }

    public final boolean isSelected(@NonNull T item) {
        return mSelection.containsKey(mKeyProvider.getKey(item));
    }

    /**
     * @param position 数据下标；不可选择的数据不做处理。
     */
    public final void selectItem(int position) {
        final T item = itemAt(position);
        if (item != null) {
            selectItem(item);
        }
    }

    /**
     * 单选模式下替换原有的选择。
     */
    public final void selectItem(@NonNull T item) {
        if (!mEnabled) {
            return;
        }
        final K key = mKeyProvider.getKey(item);
        if (mSelection.containsKey(key)) {
            return;
        }
        if (mMode == SelectionMode.SINGLE) {
            mSelection.clear();
        }
        mSelection.put(key, item);
        mLastKey = key;
        dispatchChanged();
    }

    public final void deSelectItem(@NonNull T item) {
        final K key = mKeyProvider.getKey(item);
        if (mSelection.remove(key) == null) {
            return;
        }
        if (key.equals(mLastKey)) {
            mLastKey = null;
        }
        dispatchChanged();
    }

    /**
     * 多选模式下选择全部可选择的数据。
     */
    public final void selectAll() {
        if (!mEnabled || mMode != SelectionMode.MULTI) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < mAdapter.getCollections().size(); i++) {
            final T item = itemAt(i);
            if (item == null) {
                continue;
            }
            final K key = mKeyProvider.getKey(item);
            if (!mSelection.containsKey(key)) {
                mSelection.put(key, item);
                mLastKey = key;
                changed = true;
            }
        }
        if (changed) {
            dispatchChanged();
        }
    }

    public final void clearSelections() {
        if (mSelection.isEmpty()) {
            return;
        }
        mSelection.clear();
        mLastKey = null;
        dispatchChanged();
    }

    /**
     * @return 已选择的数据，按选择的先后排列。
     */
    @NonNull
    public final List<T> getSelectedItems() {
        return new ArrayList<>(mSelection.values());
    }

    public final int getSelectionKeySize() {
        return mSelection.size();
    }

    /**
     * @return 最后被选择且仍被选择的数据。
     */
    @Nullable
    public final T lastSelectionItem() {
        return mLastKey == null ? null : mSelection.get(mLastKey);
    }

    /**
     * @return 最后被选择数据的下标，没有时为 -1。
     */
    public final int lastSelectionIndex() {
        if (mLastKey == null) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getCollections().size(); i++) {
            final T item = itemAt(i);
            if (item != null && mKeyProvider.getKey(item).equals(mLastKey)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    final SelectionState getSelectionState(int position) {
        final T item = itemAt(position);
        if (!mEnabled || item == null) {
            return SelectionState.NONE;
        }
        return isSelected(item) ? SelectionState.SELECTED : SelectionState.UNSELECTED;
    }

    @Nullable
    private T itemAt(int position) {
        final List<?> data = mAdapter.getCollections();
        if (position < 0 || position >= data.size()) {
            return null;
        }
        final Object item = data.get(position);
        return mItemClass.isInstance(item) ? mItemClass.cast(item) : null;
    }

    private void retainPresentItems() {
        if (mSelection.isEmpty()) {
            return;
        }
        final Set<K> present = new HashSet<>();
        for (int i = 0; i < mAdapter.getCollections().size(); i++) {
            final T item = itemAt(i);
            if (item != null) {
                present.add(mKeyProvider.getKey(item));
            }
        }
        mSelection.keySet().retainAll(present);
        if (mLastKey != null && !mSelection.containsKey(mLastKey)) {
            mLastKey = null;
        }
    }

    private void dispatchChanged() {
        refreshHolders();
        for (Observer observer : new ArrayList<>(mObservers)) {
            observer.onSelectionChanged();
        }
    }

    private void refreshHolders() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            refreshHolder(mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)));
        }
    }

    private void refreshHolder(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SelectionViewHolder)) {
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        final SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;
        selectionHolder.mTracker = this;
        selectionHolder.setSelectionState(getSelectionState(mAdapter.getDataIndex(position)));
    }
}
