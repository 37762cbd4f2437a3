package androidx.arch.ui.recycler.mark;

/**
 * 带有稳定的列表项 id 的数据，适配器的 getItemId 使用它。
 */
public interface StableIdLongEntry {

    long getId();
}
