/*
 * View holder for one trail path row; it keeps the owning TrailNodeView and mirrors selection onto
 * the row's activated state.
 */
package com.file.explorer.trail;

import android.view.View;

import androidx.arch.ui.recycler.selection.SelectionState;
import androidx.arch.ui.recycler.selection.SelectionViewHolder;

public class TrailNodeHolder extends SelectionViewHolder {

    public final TrailNodeView trailNodeView;

    public TrailNodeHolder(TrailNodeView trailNodeView, View itemView) {
        super(itemView);
        this.trailNodeView = trailNodeView;
    }

    @Override
    public void onSelectionStateChanged(SelectionState oldState, SelectionState newState) {
        // Any state other than SELECTED clears activation, so a row whose selection is removed
        // loses its highlight.
        boolean selected = newState == SelectionState.SELECTED;
        itemView.setActivated(selected);
    }
}
