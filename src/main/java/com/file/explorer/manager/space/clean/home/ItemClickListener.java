/*
 * Handles a click on a list row by looking up the row's entry in the adapter and running the
 * action it carries. The holder supplies the position and the adapter's data set supplies the
 * item.
 */
package com.file.explorer.manager.space.clean.home;

import android.view.View;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.file.explorer.manager.space.clean.bean.ActionEntry;

public class ItemClickListener implements View.OnClickListener {

    public final ViewTypeHolder holder;
    public final RecyclerAdapter adapter;
    public final ConnectionFragment fragment;

    public ItemClickListener(ConnectionFragment fragment,
                             ViewTypeHolder holder,
                             RecyclerAdapter adapter) {
        this.fragment = fragment;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final int position = holder.getEventPosition();
        // Every item at a clickable position must be an ActionEntry, or this cast throws
        // ClassCastException.
        final ActionEntry entry = (ActionEntry) adapter.getDataSet().getItem(position);
        entry.action.run();
    }
}
