/*
 * Shows an item's selection through its picture icon and the row's activated state, which turns on
 * the outlined background FileTypePresenter builds for type 7 grid rows.
 */
package com.file.explorer.presenter;

import android.view.View;

import androidx.arch.ui.recycler.selection.SelectionState;
import androidx.arch.ui.recycler.selection.SelectionViewHolder;

import com.file.explorer.R;
import com.file.explorer.foundation.view.PictureView;

public class PictureViewHolder extends SelectionViewHolder {

    public final FileTypePresenter presenter;

    public PictureViewHolder(FileTypePresenter presenter, View itemView) {
        super(itemView);
        this.presenter = presenter;
    }

    @Override
    public void onSelectionStateChanged(SelectionState oldState, SelectionState newState) {
        // tryFind allows layouts without an itemIcon view; then only the activated state changes.
        PictureView pictureView = getFinder().tryFind(R.id.itemIcon);
        boolean checked;
        if (newState != SelectionState.NONE) {
            checked = newState == SelectionState.SELECTED;

            if (pictureView != null)
                pictureView.setSelection(checked);

            itemView.setActivated(checked);
        } else {
            // Leaving selection mode clears both the icon mark and the highlight.
            if (pictureView != null)
                pictureView.setSelection(false);
            itemView.setActivated(false);
        }
    }
}
