package androidx.arch.ui.recycler.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 适配器与RecyclerView绑定和解绑事件的监听器。
 */
public interface OnAdaptListener {

    void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView);

    void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView);
}
