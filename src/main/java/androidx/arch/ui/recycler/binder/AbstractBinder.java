package androidx.arch.ui.recycler.binder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.mark.MultiViewTypeEntry;

import java.util.List;

/**
 * @param <D> 必须继承 {@link Object}，才能在展示的时候向上转型，而不用校验类型
 * @param <F> 携带数据的最终类型，必须是 {@link D} 的子类
 */
public abstract class AbstractBinder<D, F extends D> {

    /**
     * 目标元素的绑定者
     */
    public static abstract class Target<D> extends AbstractBinder<D, D> {
    }

    /**
     * 多布局视图的绑定者
     */
    public static abstract class MultiEntry<D extends MultiViewTypeEntry>
            extends AbstractBinder<MultiViewTypeEntry, D> {
    }

    /**
     * 任何布局视图绑定者
     */
    public static abstract class Any<D> extends AbstractBinder<Object, D> {
    }

    /**
     * 绑定视图到 {@link ViewTypeHolder}
     *
     * @param adapter  数据适配器
     * @param parent   父容器
     * @return 返回一个新的 {@link ViewTypeHolder}
     */
    @NonNull
    public abstract ViewTypeHolder onCreateViewTypeHolder(
            @NonNull RecyclerAdapter<D> adapter,
            @NonNull ViewGroup parent);

    /**
     * 视图被装饰到 {@link ViewTypeHolder} 中
     *
     * @param adapter  数据适配器
     * @param data     当前绑定的数据，加载更多视图时为 null
     * @param holder   数据包装容器，管理视图
     * @param payloads 局部刷新 id
     */
    public abstract void onBindViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                          F data,
                                          @NonNull ViewTypeHolder holder,
                                          List<Object> payloads);

    /**
     * 当前视图从 {@link RecyclerView} 移除时就会触发
     *
     * @param adapter 数据适配器
     * @param holder  数据包装容器，管理视图
     */
    public void onDetachFromWindow(@NonNull RecyclerAdapter<D> adapter,
                                   @NonNull ViewTypeHolder holder) {
    }

    /**
     * 当前视图被 {@link RecyclerView} 重用，内存回收前触发
     *
     * @param adapter 数据适配器
     * @param holder  数据包装容器，管理视图
     */
    public void onUnbindViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                   @NonNull ViewTypeHolder holder) {
    }

    /**
     * 当前视图从 {@link RecyclerView} 添加时就会触发
     *
     * @param adapter 数据适配器
     * @param holder  数据包装容器，管理视图
     */
    public void onAttachToWindow(@NonNull RecyclerAdapter<D> adapter,
                                 @NonNull ViewTypeHolder holder) {
    }

    /**
     * Hook for wiring clicks on child views. It is called once per holder, right after creation
     * and before any bind. The default does nothing.
     */
    public void registerChildViewClickEvent(RecyclerAdapter<D> adapter,
                                            ViewTypeHolder holder,
                                            ViewGroup parent) {
    }

    /**
     * Final so that every holder created through a binder passes through
     * registerChildViewClickEvent.
     */
    public final ViewTypeHolder onCreateViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                                   @NonNull ViewGroup parent) {
        final ViewTypeHolder holder = onCreateViewTypeHolder(adapter, parent);
        registerChildViewClickEvent(adapter, holder, parent);
        return holder;
    }

    /**
     * Load-more holders (type -2) are bound with null data, so a binder used for that type must
     * accept null. Other items are cast to F without a check, so a binder registered for the wrong
     * item type fails with ClassCastException when its bind method receives the item.
     */
    public final void onBindViewHolder(@NonNull RecyclerAdapter<D> adapter,
                                       int position,
                                       @NonNull ViewTypeHolder holder,
                                       List<Object> payloads) {
        // -2 为加载更多的视图类型，没有对应的数据
        if (holder.getItemViewType() == -2) {
            onBindViewHolder(adapter, null, holder, payloads);
            return;
        }
        //noinspection unchecked
        onBindViewHolder(adapter, (F) adapter.getListItem(position), holder, payloads);
    }
}
