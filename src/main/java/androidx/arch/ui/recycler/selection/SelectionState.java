package androidx.arch.ui.recycler.selection;

/**
 * 列表项的选择状态。选择未开启时为 {@link #NONE}。
 */
public enum SelectionState {
    NONE,
    UNSELECTED,
    SELECTED
}
