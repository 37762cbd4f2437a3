package androidx.arch.ui.recycler.listener;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.DataSetAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * 列表项长按事件的监听器，长按总是被消费。
 */
public interface OnItemLongClickListener {

    /**
     * @param position 被长按项的数据下标。
     */
    void onItemLongClicked(@NonNull DataSetAdapter<?> adapter, @NonNull ViewTypeHolder holder, int position);
}
