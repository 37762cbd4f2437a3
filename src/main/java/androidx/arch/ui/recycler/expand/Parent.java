package androidx.arch.ui.recycler.expand;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 可展开列表中拥有子项的父项。
 *
 * @param <C> 子项的类型。
 */
public interface Parent<C extends Child> {

    @NonNull
    List<C> getChildren();

    int getChildCount();

    boolean isExpanded();
}
