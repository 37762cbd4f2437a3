/*
 * Records whether a cached ad has loaded and when, with the load time defaulting to the moment the
 * entry is created.
 */
package com.file.explorer.extra.ad;

public class AdCacheEntry {
    public boolean loaded;
    public long loadTime = System.currentTimeMillis();

    public long getLoadTime() {
        return loadTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isExpired() {
        // A load time of zero counts as expired. Elapsed time is cut to whole seconds, so 2400999
        // ms gives 2400 and the entry is still valid.
        if (loadTime == 0) {
            return true;
        }
        // expired once more than 2400 seconds have passed since loading
        return (System.currentTimeMillis() - loadTime) / 1000 <= 2400 ? false : true;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
