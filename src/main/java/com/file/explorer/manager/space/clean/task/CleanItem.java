/*
 * Holds one entry of a cleaning list: its icon, name and description plus three UI state flags
 * (checked, selectable, expanded), all public fields that are also reachable through getters and
 * setters. The constructor fills only the display fields, so every flag starts false until a
 * setter changes it.
 */
package com.file.explorer.manager.space.clean.task;

import android.graphics.drawable.Drawable;

public class CleanItem {
    public String name;

    public String description;

    public boolean checked;

    /**
     * The explicit false matches the default the other two flags get, since no constructor
     * argument sets selectable.
     */
    public boolean selectable = false;

    public boolean expanded;

    public Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Turns the checked flag into an int, 1 when checked and 0 when not.
     */
    public int getCheckedValue() {
        return checked ? 1 : 0;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CleanItem(Drawable icon, String name, String description) {
        this.icon = icon;
        this.name = name;
        this.description = description;
    }
}
