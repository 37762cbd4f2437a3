package com.cloud.cleanjunksdk.cache;

import java.io.File;

/**
 * One file or folder in an app's cache folder.
 */
public class CacheFile {
    private final File file;
    private final long size;

    public CacheFile(File file, long size) {
        this.file = file;
        this.size = size;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return size;
    }

    /** Cache files are all safe to delete, so each starts checked. */
    public boolean isDefaultUnchecked() {
        return false;
    }
}
