package androidx.arch.ui.recycler.binder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * 创建某个视图类型的 {@link ViewTypeHolder}。
 *
 * @param <D> 适配器的数据类型。
 */
public interface ViewTypeCreator<D> {

    @NonNull
    ViewTypeHolder create(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewGroup parent);

    /**
     * 在容器创建后、首次绑定前执行一次，用于注册子视图的事件。
     *
     * @param <D> 适配器的数据类型。
     */
    interface Performer<D> {
        void perform(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder, @NonNull ViewGroup parent);
    }
}
