package androidx.arch.ui.recycler.generator;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.provider.ViewTypeProvider;

/**
 * 单一视图类型的列表：所有数据使用同一个布局与注入器。
 *
 * @param <D> 数据类型。
 */
public final class SingleType<D> extends ViewTypeProvider<D> {

    /**
     * 不使用表头的类型 0。
     */
    public static final int VIEW_TYPE = 1;

    public final TypeEntry<D> mEntry = new TypeEntry<>();

    private SingleType() {
        putBinder(VIEW_TYPE, mEntry);
    }

    @NonNull
    public static <D> SingleType<D> type() {
        return new SingleType<>();
    }

    @NonNull
    public SingleType<D> layout(@LayoutRes int layoutRes) {
        mEntry.creator = TypeEntry.inflater(layoutRes);
        return this;
    }

    @NonNull
    public SingleType<D> layout(@NonNull ViewTypeCreator<D> creator) {
        mEntry.creator = creator;
        return this;
    }

    /**
     * 设置数据注入器，列表的数据类型随之确定为注入器的数据类型。
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public <F> SingleType<F> injector(@NonNull AbstractBinder<F, ? extends F> injector) {
        mEntry.setInjector(injector);
        return (SingleType<F>) (SingleType<?>) this;
    }

    @NonNull
    public SingleType<D> performer(@NonNull ViewTypeCreator.Performer<D> performer) {
        mEntry.performer = performer;
        return this;
    }

    @NonNull
    public RecyclerAdapter<D> adapt() {
        return new RecyclerAdapter<>(this);
    }

    @Override
    public int getViewType(@NonNull RecyclerAdapter<D> adapter, int position) {
        return VIEW_TYPE;
    }
}
