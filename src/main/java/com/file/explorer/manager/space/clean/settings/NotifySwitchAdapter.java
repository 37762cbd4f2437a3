/*
 * Binds SettingItem rows for the notification settings list. The constructor maps item types 1 to
 * 6 to their layouts. convert fills in the title, shows the description only when there is a
 * subtitle, and sets the row's switch from the item's clickable flag.
 */
package com.file.explorer.manager.space.clean.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.settings.viewholder.SettingItem;

import org.jetbrains.annotations.NotNull;

public class NotifySwitchAdapter extends BaseMultiItemQuickAdapter<SettingItem, BaseViewHolder> {


    public NotifySwitchAdapter() {
        addItemType(1, R.layout.item_notify_setting_normal);
        addItemType(2, R.layout.item_notify_title);
        addItemType(3, R.layout.item_notify_setting_top);
        addItemType(4, R.layout.item_notify_setting_bottom);
        addItemType(5, R.layout.item_notify_setting_center);
        addItemType(6, R.layout.item_notify_setting_old);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, SettingItem item) {
        holder.setText(R.id.notify_setting_title, item.builder.getTitle());
        String subTitle = item.builder.getSubtitle();
        TextView summaryView = holder.getView(R.id.notify_setting_des);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the description.
        if (!TextUtils.isEmpty(subTitle)) {
            holder.setVisible(R.id.notify_setting_des,true);
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(subTitle);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        // Only rows with a nonzero icon id touch the switch; in NotifySwitchFragment each toggle
        // row gets an id from 1 to 17, and no title row sets one.
        if (item.builder.getIconResId() != 0) {
            SwitchCompat introducer = holder.getView(R.id.switchcompat_setting_notificaiton_boost);
            introducer.setChecked(item.builder.isClickable());
        }
    }
}
