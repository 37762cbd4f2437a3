package com.cloud.cleanjunksdk.bigfile;

/**
 * A file at least as large as the scan's minimum size.
 */
public class BigFileResult {
    private final String path;
    private final long size;

    public BigFileResult(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
