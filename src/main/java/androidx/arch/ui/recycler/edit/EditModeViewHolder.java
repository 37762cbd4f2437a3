package androidx.arch.ui.recycler.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * 跟随 {@link EditModeTracker} 显示编辑模式的列表项容器。
 */
public abstract class EditModeViewHolder extends ViewTypeHolder {

    public int mEditMode = EditModeTracker.MODE_NONE;

    public EditModeViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 编辑模式变化时调用；新建的容器从 {@link EditModeTracker#MODE_NONE} 开始。
     */
    public abstract void onEditStateChanged(int oldMode, int state);

    final void setEditMode(int mode) {
        final int oldMode = mEditMode;
        if (oldMode == mode) {
            return;
        }
        mEditMode = mode;
        onEditStateChanged(oldMode, mode);
    }
}
