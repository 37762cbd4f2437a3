package androidx.arch.ui.recycler.generator;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.data.DataSet;
import androidx.arch.ui.recycler.provider.ViewTypeProvider;

/**
 * 由使用者决定每项数据视图类型的列表。
 *
 * @param <D> 数据类型。
 */
public final class CustomType<D> extends ViewTypeProvider<D> {

    public interface ViewTypeMapper<D> {
        int getViewType(D data, @NonNull DataSet<D> dataSet);
    }

    public final ViewTypeMapper<D> mMapper;

    private CustomType(ViewTypeMapper<D> mapper) {
        mMapper = mapper;
    }

    @NonNull
    public static <D> CustomType<D> user(@NonNull ViewTypeMapper<D> mapper) {
        return new CustomType<>(mapper);
    }

    @NonNull
    public Entry<D> type(int viewType) {
        return new Entry<>(this, viewType);
    }

    @NonNull
    public RecyclerAdapter<D> adapt() {
        return new RecyclerAdapter<>(this);
    }

    @Override
    public int getViewType(@NonNull RecyclerAdapter<D> adapter, int position) {
        return mMapper.getViewType(adapter.getDataItem(position), adapter.getDataSet());
    }

    public static final class Entry<D> {

        public final CustomType<D> mProvider;
        public final int mViewType;
        public final TypeEntry<D> mEntry = new TypeEntry<>();

        Entry(CustomType<D> provider, int viewType) {
            mProvider = provider;
            mViewType = viewType;
        }

        @NonNull
        public Entry<D> layout(@LayoutRes int layoutRes) {
            mEntry.creator = TypeEntry.inflater(layoutRes);
            return this;
        }

        @NonNull
        public Entry<D> layout(@NonNull ViewTypeCreator<D> creator) {
            mEntry.creator = creator;
            return this;
        }

        @NonNull
        public Entry<D> injector(@NonNull AbstractBinder<D, ? extends D> injector) {
            mEntry.setInjector(injector);
            return this;
        }

        @NonNull
        public Entry<D> performer(@NonNull ViewTypeCreator.Performer<D> performer) {
            mEntry.performer = performer;
            return this;
        }

        @NonNull
        public CustomType<D> save() {
            mProvider.putBinder(mViewType, mEntry);
            return mProvider;
        }
    }
}
