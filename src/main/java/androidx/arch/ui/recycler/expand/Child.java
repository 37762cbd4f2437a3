package androidx.arch.ui.recycler.expand;

/**
 * 可展开列表中属于某个 {@link Parent} 的子项。
 */
public interface Child {

    void attachParent(Parent<? extends Child> parent);

    Parent<? extends Child> getParent();
}
