/*
 * Bookmark row holder that keeps its presenter and shows the row's delete action only while the
 * edit state is 1000.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.view.View;

import androidx.arch.ui.recycler.edit.EditModeViewHolder;

import com.file.explorer.manager.space.clean.R;

public class BookmarkViewHolder extends EditModeViewHolder {

    public final HomePresenter presenter;

    public BookmarkViewHolder(HomePresenter presenter, View itemView) {
        super(itemView);
        this.presenter = presenter;
    }

    @Override
    public void onEditStateChanged(int oldMode, int state) {
        // 1000 matches HomePresenter.EDIT_MODE_LONG_CLICK; any other state, such as -1, makes the
        // button INVISIBLE, so it still takes its layout space.
        int visibility = (state == 1000) ? View.VISIBLE : View.INVISIBLE;
        this.getFinder().visibility(R.id.action_delete, visibility);
    }
}
