package com.file.explorer.foundation.adapt;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Fills the views of one row of a list whose items all have the type T.
 */
public abstract class TargetInjector<T> {

    public abstract void onBindViewHolder(RecyclerAdapter<T> adapter, T item,
                                          @NonNull ViewTypeHolder holder, List<Object> payloads);
}
