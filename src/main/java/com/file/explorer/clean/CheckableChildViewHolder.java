package com.file.explorer.clean;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.widget.CheckState;

/**
 * A junk list row with a check box that the adapter sets from its selector's state.
 */
public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder {

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setChecked(CheckState checked);
}
