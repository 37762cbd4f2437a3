package androidx.arch.ui.recycler.selection;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * 跟随 {@link SelectionTracker} 显示选择状态的列表项容器。
 */
public abstract class SelectionViewHolder extends ViewTypeHolder {

    public SelectionTracker<?, ?> mTracker;
    @NonNull
    public SelectionState mSelectionState = SelectionState.NONE;

    public SelectionViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 状态发生变化时调用；新建的容器从 {@link SelectionState#NONE} 开始。
     */
    public abstract void onSelectionStateChanged(SelectionState oldState, SelectionState newState);

    @Override
    public void onBindViewHolder(int position) {
        // A holder rebound to another item takes that item's state.
        if (mTracker != null) {
            setSelectionState(mTracker.getSelectionState(position));
        }
    }

    final void setSelectionState(@NonNull SelectionState state) {
        final SelectionState oldState = mSelectionState;
        if (oldState == state) {
            return;
        }
        mSelectionState = state;
        onSelectionStateChanged(oldState, state);
    }
}
