package com.cloud.cleanjunksdk.cacheforone;

import com.cloud.cleanjunksdk.cache.CacheResult;

/**
 * The cache of one of the packages that startCacheForOne was asked about.
 */
public class CacheForOneResult {
    private final CacheResult cache;

    public CacheForOneResult(CacheResult cache) {
        this.cache = cache;
    }

    public CacheResult getCache() {
        return cache;
    }
}
