package com.file.explorer.foundation.adapt;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Fills the views of the rows of type T in a list that mixes item types.
 */
public abstract class AnyInjector<T> {

    public abstract void onBindViewHolder(RecyclerAdapter<Object> adapter, T item,
                                          @NonNull ViewTypeHolder holder, List<Object> payloads);
}
