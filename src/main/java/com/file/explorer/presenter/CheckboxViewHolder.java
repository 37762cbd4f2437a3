/*
 * Mirrors an item's selection state onto its checkbox and the row's activated flag; rows built by
 * FileListPresenter switch to a highlight background when activated.
 */
package com.file.explorer.presenter;

import android.view.View;

import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.selection.SelectionState;
import androidx.arch.ui.recycler.selection.SelectionViewHolder;

import com.file.explorer.R;
import com.file.explorer.file.FileContract;

public class CheckboxViewHolder extends SelectionViewHolder {

    public CheckboxViewHolder(FileContract.FileListConfig presenter, View itemView) {
        super(itemView);
        this.presenter = presenter;
    }

    public final FileContract.FileListConfig presenter;

    @Override
    public void onSelectionStateChanged(SelectionState oldState, SelectionState newState) {
        ViewFinder finder = getFinder();
        boolean checked;
        // Leaving selection mode hides the checkbox with INVISIBLE, so the row keeps its layout
        // space, and clears the highlight.
        if (newState == SelectionState.NONE) {
            finder.visibility(R.id.checkbox, View.INVISIBLE);
            itemView.setActivated(false);
        } else {
            // The checkbox is only made visible when entering selection mode; later changes just
            // toggle its checked state.
            if (oldState == SelectionState.NONE)
                finder.visibility(R.id.checkbox, View.VISIBLE);
            checked = newState == SelectionState.SELECTED;
            finder.checked(R.id.checkbox, checked);
            itemView.setActivated(checked);
        }
    }
}
