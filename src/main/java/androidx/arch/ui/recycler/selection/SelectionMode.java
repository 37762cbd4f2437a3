package androidx.arch.ui.recycler.selection;

/**
 * 选择模式：单选或多选。
 */
public enum SelectionMode {
    SINGLE,
    MULTI
}
