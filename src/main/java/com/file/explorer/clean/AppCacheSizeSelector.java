package com.file.explorer.clean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.expand.Child;
import androidx.arch.ui.recycler.expand.Parent;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app's cache: its label and icon, the cache folder, and the cache files under it
 * when the scan lists them one by one (then it is expandable, and only its files are cleaned).
 */
public final class AppCacheSizeSelector implements SizeSelector, Parent<CacheFileSelector> {

    public final PackageManager packageManager;
    public final String packageName;
    public final List<CacheFileSelector> children = new ArrayList<>();
    public Parent<? extends Child> parent;
    public String path;
    public String label;
    public long size;
    public CheckState checkState = CheckState.UNCHECKED;
    public boolean expandable = true;

    public AppCacheSizeSelector(PackageManager packageManager, String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    /** True for an app cache whose files are listed as its children. */
    public static boolean isExpandable(SizeSelector selector) {
        return selector instanceof AppCacheSizeSelector && ((AppCacheSizeSelector) selector).isExpandable();
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public void addChild(CacheFileSelector child) {
        children.add(child);
        child.attachParent(this);
    }

    public void setChildrenCheckState(CheckState checkState) {
        for (CacheFileSelector child : children) {
            child.updateCheckState(checkState);
        }
    }

    /** All files checked gives CHECKED, none UNCHECKED, some INDETERMINATE. */
    public void updateFromChildren() {
        int checked = 0;
        for (CacheFileSelector child : children) {
            if (child.checkState() == CheckState.CHECKED) {
                checked++;
            }
        }
        checkState = checked == 0 ? CheckState.UNCHECKED
                : checked == children.size() ? CheckState.CHECKED : CheckState.INDETERMINATE;
    }

    @Override
    public String name() {
        if (label != null) {
            return label;
        }
        try {
            return String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    @Override
    public Drawable icon() {
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return Resource.getDrawable(R.mipmap.ic_file_apk);
        }
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public CheckState checkState() {
        return checkState;
    }

    @Override
    public void updateCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    @Override
    public boolean isExcluded() {
        return false;
    }

    @Override
    public void attachParent(Parent<? extends Child> parent) {
        this.parent = parent;
    }

    @Override
    public Parent<? extends Child> getParent() {
        return parent;
    }

    @NonNull
    @Override
    public List<CacheFileSelector> getChildren() {
        return children;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public boolean isExpanded() {
        return true;
    }
}
