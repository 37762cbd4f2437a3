package com.cloud.cleanjunksdk.cache;

import java.util.List;

/**
 * An installed app's cache folder on the shared storage and the files in it.
 */
public class CacheResult {
    private final String path;
    private final String packageName;
    private final List<CacheFile> cacheFiles;

    public CacheResult(String path, String packageName, List<CacheFile> cacheFiles) {
        this.path = path;
        this.packageName = packageName;
        this.cacheFiles = cacheFiles;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<CacheFile> getCacheFiles() {
        return cacheFiles;
    }
}
