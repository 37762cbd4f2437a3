package com.file.explorer.clean;

import android.graphics.drawable.Drawable;

import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.expand.Child;
import androidx.arch.ui.recycler.expand.Parent;

import com.cloud.cleanjunksdk.cache.CacheFile;
import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

/**
 * One file of an app's cache, shown under its AppCacheSizeSelector.
 */
public final class CacheFileSelector implements SizeSelector {

    public final CacheFile cacheFile;
    public AppCacheSizeSelector parent;
    public boolean checked;

    public CacheFileSelector(CacheFile cacheFile) {
        this.cacheFile = cacheFile;
    }

    @Override
    public String name() {
        return cacheFile.getName();
    }

    @Override
    public Drawable icon() {
        return Resource.getDrawable(R.mipmap.ic_explorer_file);
    }

    @Override
    public long size() {
        return cacheFile.getSize();
    }

    public long getSize() {
        return size();
    }

    @Override
    public String getFilePath() {
        return cacheFile.getPath();
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public CheckState checkState() {
        return checked ? CheckState.CHECKED : CheckState.UNCHECKED;
    }

    @Override
    public void updateCheckState(CheckState checkState) {
        checked = checkState == CheckState.CHECKED;
    }

    public void setCheckState(CheckState checkState) {
        updateCheckState(checkState);
    }

    @Override
    public boolean isExcluded() {
        return false;
    }

    /** Keeps only its app cache as parent: the junk group it is also listed in is not one. */
    @Override
    public void attachParent(Parent<? extends Child> parent) {
        if (parent instanceof AppCacheSizeSelector) {
            this.parent = (AppCacheSizeSelector) parent;
        }
    }

    @Override
    public AppCacheSizeSelector getParent() {
        return parent;
    }
}
