/*
 * SizeSelector for one file with a two-state check kept as a boolean. It is never excluded, its
 * name and size are set by the caller, and its icon is resolved from a resource id on each call.
 * type is fixed at construction while path can still change through setPath.
 */
package com.file.explorer.clean;

import android.graphics.drawable.Drawable;

import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.expand.Child;
import androidx.arch.ui.recycler.expand.Parent;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

public final class SimpleSizeSelector implements SizeSelector {

    public String name;
    public final int type;

    public JunkGroup parent;
    public long size;
    public boolean checked;
    public int iconRes;
    public String path;

    public SimpleSizeSelector(String path, int type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public String getFilePath() {
        return this.path;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    /**
     * The cast means this selector may only be attached to a JunkGroup, and any other parent
     * throws ClassCastException.
     */
    @Override
    public void attachParent(Parent<? extends Child> parent) {
        this.parent = (JunkGroup) parent;
    }

    @Override
    public CheckState checkState() {
        return checked ? CheckState.CHECKED : CheckState.UNCHECKED;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public boolean isExcluded() {
        return false;
    }

    @Override
    public void updateCheckState(CheckState checkState) {
        // Only CHECKED maps to true, so INDETERMINATE stores as unchecked. checkState then reports
        // UNCHECKED and never INDETERMINATE.
        checked = checkState == CheckState.CHECKED;
    }

    @Override
    public Drawable icon() {
        // Resolved on every call from iconRes, which stays 0 until setIcon is called.
        return Resource.getDrawable(iconRes);
    }

    @Override
    public JunkGroup getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String name() {
        return name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCheckState(CheckState checkState) {
        // Same as updateCheckState, so JunkGroup's size is not adjusted. Callers changing the
        // check state through the group should use toggleSelector or setCheckState on the group.
        updateCheckState(checkState);
    }
}
