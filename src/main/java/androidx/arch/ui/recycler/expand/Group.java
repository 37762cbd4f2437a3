package androidx.arch.ui.recycler.expand;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A named parent whose children are shown right after it in a list while it is expanded.
 * Expanding inserts the children into the list's data set and collapsing removes them again, so
 * the adapter is notified through the data set.
 *
 * @param <C> 子项的类型。
 */
public class Group<C extends Child> implements Parent<C> {

    public final String name;
    public final List<C> children = new ArrayList<>();
    public boolean expanded;

    public Group(String name) {
        this.name = name;
    }

    public void addChild(@NonNull C child) {
        children.add(child);
        child.attachParent(this);
    }

    @NonNull
    @Override
    public final List<C> getChildren() {
        return children;
    }

    @Override
    public final int getChildCount() {
        return children.size();
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * 在数据集中该组之后插入子项。该组不在数据集中或已展开时不做处理。
     */
    public final void expand(@NonNull DataSet<Object> dataSet) {
        final int index = dataSet.getItemIndex(this);
        if (expanded || index < 0) {
            return;
        }
        expanded = true;
        dataSet.addData(index + 1, children);
    }

    /**
     * 从数据集中移除该组之后的子项。
     */
    public final void collapse(@NonNull DataSet<Object> dataSet) {
        final int index = dataSet.getItemIndex(this);
        if (!expanded || index < 0) {
            return;
        }
        expanded = false;
        dataSet.remove(index + 1, children.size());
    }
}
