/*
 * Binds CleanItems to app rows with a name, an icon and a checkbox. The checkbox shows the item's
 * selectable flag and writes it back on user taps. After each tap an ItemCheckListener is notified
 * so the host can refresh its button.
 */
package com.file.explorer.manager.space.clean.card.adapter;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppInfoListAdapter extends BaseQuickAdapter<CleanItem, BaseViewHolder> {

    /**
     * May stay null, in which case taps still update the item but nobody is told.
     */
    public ItemCheckListener itemCheckListener;

    public AppInfoListAdapter(@Nullable List<CleanItem> data) {
        super(R.layout.item_running_apps, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CleanItem item){
        AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(R.id.cb_app_boost);
        // Set while the previous row's listener may still be attached to a recycled view. The
        // isPressed guard below keeps that call from writing to the old item.
        checkBox.setChecked(item.isSelectable());

        // Only react to user taps, not to programmatic changes from recycling
        checkBox.setOnCheckedChangeListener((compoundButton, istrue) -> {
            if (compoundButton.isPressed()) {
                item.setSelectable(istrue);
                if (AppInfoListAdapter.this.itemCheckListener != null) {
                    // The item has already been updated at this point, so the listener sees the
                    // new flag.
                    itemCheckListener.onItemChecked(holder.getAdapterPosition(), item);
                }
            }
        });

        holder.setText(R.id.tv_app_name, item.getName());
        holder.setImageDrawable(R.id.img_app, item.getIcon());
    }

    public void setItemCheckListener(AppInfoListAdapter.ItemCheckListener listener) {
        this.itemCheckListener = listener;
    }

    public interface ItemCheckListener {
        void onItemChecked(int position, CleanItem item);
    }
}
