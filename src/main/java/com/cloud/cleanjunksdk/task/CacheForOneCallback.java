/*
 * Receives start, result, finish and coded failure events from the cache-for-one scan.
 */
package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.cacheforone.CacheForOneResult;

public interface CacheForOneCallback {
    void onResult(CacheForOneResult result);

    void onFinish();

    void onStart();

    void onFailure(int i, Throwable th);
}
