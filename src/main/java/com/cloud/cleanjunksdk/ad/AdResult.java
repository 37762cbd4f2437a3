package com.cloud.cleanjunksdk.ad;

/**
 * A folder where an ad SDK keeps its cache.
 */
public class AdResult {
    private final String path;
    private final String name;
    private final long size;

    public AdResult(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
