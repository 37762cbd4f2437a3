/*
 * Wraps a builder of setting fields as a list entry for a multi-type adapter and works out the
 * row's view type each time it is asked. getItemType checks visibility first, then the checked
 * state with the icon id and clickability, and only then falls back to the builder's stored type.
 * The item keeps the builder itself, so whatever the builder's fields hold at call time decides
 * the result. The builder's setters return the builder for chaining, and build wraps that same
 * builder in a new item.
 */
package com.file.explorer.manager.space.clean.settings.viewholder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 每条item
 */
public class SettingItem implements MultiItemEntity {

    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;

    /**
     * Because the builder is held by reference, changing it after build changes this item's type
     * and fields.
     */
    public SettingItemBuilder builder;

    /**
     * 构造器
     *
     * @param builder builder
     */
    public SettingItem(SettingItemBuilder builder) {
        this.builder = builder;
    }

    /**
     * @return type
     */
    @Override
    public int getItemType() {
        // A hidden item reports type 6 whatever else is set.
        if (!builder.isVisible()) {
            return SettingItem.ITEM_TYPE_6;
        }
        // A checked item whose icon id is anything but 1 overrides the stored type: it becomes
        // type 3 if clickable and 1 otherwise. For example, checked with icon 0 and not clickable
        // gives 1, while checked with icon 1 falls through to the stored type.
        if (builder.isChecked() && builder.getIconResId() != 1) {
            if (builder.isClickable()) {
                return SettingItem.ITEM_TYPE_3;
            }
            return 1;
        }
        // The stored type starts at 1, and setViewType accepts any int without checking it.
        return builder.getViewType();
    }

    public static class SettingItemBuilder {
        public int viewType = ITEM_TYPE_1;
        public boolean checked;
        public int iconResId;
        public String title;
        public String subtitle;
        /**
         * This starts false, so an item reports type 6 unless setVisible(true) is called.
         */
        public boolean visible;
        public boolean clickable;

        public SettingItem build() {
            return new SettingItem(this);
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isClickable() {
            return clickable;
        }

        public SettingItemBuilder setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public SettingItemBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public SettingItemBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public SettingItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SettingItemBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public SettingItemBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SettingItemBuilder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }
}
