package androidx.arch.ui.recycler.binder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 加载更多（视图类型 -2）的绑定者。绑定时数据为 null，视图按 {@link #getCurrentState()} 显示。
 *
 * @param <D> 适配器的数据类型。
 */
public abstract class LoadMoreBinder<D> extends AbstractBinder<D, D> {

    public int mCurrentState;

    public final int getCurrentState() {
        return mCurrentState;
    }

    public final void setCurrentState(int state) {
        mCurrentState = state;
    }

    /**
     * 重新绑定页脚（列表的最后一项），让它显示当前的状态。
     */
    public void refreshState(@NonNull RecyclerView view) {
        final RecyclerView.Adapter<?> adapter = view.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }
}
