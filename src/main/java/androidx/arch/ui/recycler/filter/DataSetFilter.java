package androidx.arch.ui.recycler.filter;

/**
 * 数据集过滤器，只有通过过滤的数据才会显示。
 *
 * @param <T> 数据元素的类型。
 */
public interface DataSetFilter<T> {

    /**
     * @param item 数据元素。
     * @return 为真时该元素保留在可见的数据中。
     */
    boolean filter(T item);
}
