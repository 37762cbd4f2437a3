package androidx.arch.ui.recycler.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项的视图容器，通过 {@link ViewFinder} 查找并设置子视图。
 */
public class ViewTypeHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final ViewFinder mFinder;

    public ViewTypeHolder(@NonNull View itemView) {
        super(itemView);
        mFinder = new ViewFinder(itemView);
    }

    @NonNull
    public final ViewFinder getFinder() {
        return mFinder;
    }

    /**
     * 事件发生时该项在适配器中的位置，项已被移除或布局正在更新时为 {@link RecyclerView#NO_POSITION}。
     */
    public final int getEventPosition() {
        return getBindingAdapterPosition();
    }

    /**
     * 每次数据绑定之后调用。
     *
     * @param position 数据下标。
     */
    public void onBindViewHolder(int position) {
        // no operation.
    }
}
