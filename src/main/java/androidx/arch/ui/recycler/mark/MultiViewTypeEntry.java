package androidx.arch.ui.recycler.mark;

/**
 * 多布局列表中的数据标记，见 AbstractBinder.MultiEntry。
 */
public interface MultiViewTypeEntry {
}
