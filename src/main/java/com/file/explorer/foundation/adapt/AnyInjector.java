package com.file.explorer.foundation.adapt;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Fills the views of the rows of type T in a list that mixes item types.
 */
public abstract class AnyInjector<T> extends AbstractBinder.Any<T> {

    /** Rows are made from the list's layout; an injector only fills them. */
    @NonNull
    @Override
    public ViewTypeHolder onCreateViewTypeHolder(@NonNull RecyclerAdapter<Object> adapter, @NonNull ViewGroup parent) {
        throw new UnsupportedOperationException("rows come from the list's layout");
    }


    @Override
    public abstract void onBindViewHolder(RecyclerAdapter<Object> adapter, T item,
                                          @NonNull ViewTypeHolder holder, List<Object> payloads);
}
