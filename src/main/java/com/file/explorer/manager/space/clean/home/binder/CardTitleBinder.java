package com.file.explorer.manager.space.clean.home.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.file.explorer.manager.space.clean.R;

import java.util.List;

/**
 * The title row of the card lists: a String shown in item_title, without the permission icon.
 */
public class CardTitleBinder extends AbstractBinder<Object, String> {

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewTypeHolder(@NonNull RecyclerAdapter<Object> adapter, @NonNull ViewGroup parent) {
        ViewTypeHolder holder = new ViewTypeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_title, parent, false));
        holder.getFinder().visibility(R.id.img_permission_setting, android.view.View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter<Object> adapter, String data,
                                 @NonNull ViewTypeHolder holder, List<Object> payloads) {
        holder.getFinder().label(R.id.tv_title, data);
    }
}
