package androidx.arch.ui.recycler.listener;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * 列表项点击事件的监听器。
 */
public interface OnItemClickListener {

    /**
     * @param position 被点击项的数据下标。
     */
    void onItemClicked(@NonNull DataSetAdapter<?> adapter, @NonNull ViewTypeHolder holder, int position);
}
