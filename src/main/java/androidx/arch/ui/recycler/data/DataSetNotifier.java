/*
 * Turns ListUpdateCallback events, given in data-set positions, into the matching adapter
 * notifications. Each position is shifted through the adapter's getListPosition, while counts and
 * payloads pass through unchanged. notifyDataSetChanged goes straight to the adapter.
 */
package androidx.arch.ui.recycler.data;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Notifies the RecyclerView when underlying data has changed.
 * <p>
 * Compose by {@link DataSetAdapter} and {@link ListUpdateCallback}.
 *
 * @see ListUpdateCallback
 */
public final class DataSetNotifier implements ListUpdateCallback {
    @NonNull
    public final DataSetAdapter<?> mAdapter;

    public DataSetNotifier(@NonNull DataSetAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoved(int position, int count) {
        // Only the start position is converted, so the count is assumed to map to a contiguous
        // adapter range.
        final int convertPosition = mAdapter.getListPosition(position);
        mAdapter.notifyItemRangeRemoved(convertPosition, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // The from and to positions are converted separately, one at a time.
        final int convertFromPosition = mAdapter.getListPosition(fromPosition);
        final int convertToPosition = mAdapter.getListPosition(toPosition);
        mAdapter.notifyItemMoved(convertFromPosition, convertToPosition);
    }

    @Override
    public void onInserted(int position, int count) {
        final int convertPosition = mAdapter.getListPosition(position);
        mAdapter.notifyItemRangeInserted(convertPosition, count);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        final int convertPosition = mAdapter.getListPosition(position);
        mAdapter.notifyItemRangeChanged(convertPosition, count, payload);
    }
}
