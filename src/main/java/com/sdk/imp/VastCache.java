package com.sdk.imp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each VAST document was fetched, by hashed key. An unknown key counts as fetched at 0.
 */
public class VastCache {
    private static final Map<String, Long> CACHE_TIMES = new ConcurrentHashMap<>();

    public static void putCacheTime(String hashKey, long time) {
        CACHE_TIMES.put(hashKey, time);
    }

    public static long getCacheTime(String hashKey) {
        Long time = CACHE_TIMES.get(hashKey);
        return time == null ? 0 : time;
    }
}
