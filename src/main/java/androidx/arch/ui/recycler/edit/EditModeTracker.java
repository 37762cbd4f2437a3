package androidx.arch.ui.recycler.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the edit mode of one list and shows it on every attached {@link EditModeViewHolder}.
 */
public class EditModeTracker {

    /**
     * 不在编辑模式。
     */
    public static final int MODE_NONE = -1;

    public final RecyclerView mRecyclerView;
    public int mEditMode = MODE_NONE;

    public EditModeTracker(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                refreshHolder(mRecyclerView.getChildViewHolder(view));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public final int getEditMode() {
        return mEditMode;
    }

    public final void setEditMode(int mode) {
        if (mEditMode == mode) {
            return;
        }
        mEditMode = mode;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            refreshHolder(mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)));
        }
    }

    private void refreshHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof EditModeViewHolder) {
            ((EditModeViewHolder) holder).setEditMode(mEditMode);
        }
    }
}
