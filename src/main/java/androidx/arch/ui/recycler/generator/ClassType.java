package androidx.arch.ui.recycler.generator;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.provider.ViewTypeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据的类来区分视图类型的列表。数据使用第一个与之匹配（isInstance）的已保存类型。
 */
public final class ClassType {

    private ClassType() {
    }

    @NonNull
    public static <T> Entry<T> type(@NonNull Class<T> cls) {
        return new Provider().type(cls);
    }

    public static final class Provider extends ViewTypeProvider<Object> {

        public final List<Class<?>> mClasses = new ArrayList<>();

        @NonNull
        public <T> Entry<T> type(@NonNull Class<T> cls) {
            return new Entry<>(this, cls);
        }

        @NonNull
        public RecyclerAdapter<Object> adapt() {
            return new RecyclerAdapter<>(this);
        }

        @Override
        public int getViewType(@NonNull RecyclerAdapter<Object> adapter, int position) {
            final Object item = adapter.getDataItem(position);
            for (int i = 0; i < mClasses.size(); i++) {
                if (mClasses.get(i).isInstance(item)) {
                    // 类型 0 留给表头
                    return i + 1;
                }
            }
            throw new IllegalArgumentException("No view type for " + item);
        }

        void add(Class<?> cls, AbstractBinder<Object, ?> binder) {
            mClasses.add(cls);
            putBinder(mClasses.size(), binder);
        }
    }

    public static final class Entry<T> {

        public final Provider mProvider;
        public final Class<T> mClass;
        public final TypeEntry<Object> mEntry = new TypeEntry<>();

        Entry(Provider provider, Class<T> cls) {
            mProvider = provider;
            mClass = cls;
        }

        @NonNull
        public Entry<T> layout(@LayoutRes int layoutRes) {
            mEntry.creator = TypeEntry.inflater(layoutRes);
            return this;
        }

        @NonNull
        public Entry<T> layout(@NonNull ViewTypeCreator<Object> creator) {
            mEntry.creator = creator;
            return this;
        }

        @NonNull
        public Entry<T> injector(@NonNull AbstractBinder<Object, ? extends T> injector) {
            mEntry.setInjector(injector);
            return this;
        }

        @NonNull
        public Entry<T> performer(@NonNull ViewTypeCreator.Performer<Object> performer) {
            mEntry.performer = performer;
            return this;
        }

        /**
         * 用布局、注入器与执行者保存该类型。
         */
        @NonNull
        public Provider save() {
            mProvider.add(mClass, mEntry);
            return mProvider;
        }

        /**
         * 用一个完整的绑定者保存该类型。
         */
        @NonNull
        public Provider binder(@NonNull AbstractBinder<Object, ? extends T> binder) {
            mProvider.add(mClass, binder);
            return mProvider;
        }
    }
}
