/*
 * Callers register a callback with the matching set method, start a scan, and later stop it.
 * start2 runs the combined cache, ad, file and residual scan, and cancel ends that scan.
 */
package com.cloud.cleanjunksdk.task;

import java.util.ArrayList;

public interface CleanTask {
    void cancel();

    void setBigFileCallback(BigFileCallback bigFileCallback);

    void setCacheForOneCallback(CacheForOneCallback cacheForOneCallback);

    void setMinSize(long j);

    void setScanCallback(ScanCallback scanCallback);

    void setSimilarCallback(SimilarCallback similarCallback);

    void setTimeout(int i);

    void start2();

    void startBigFile();

    void startCacheForOne(ArrayList<String> arrayList);

    void startSimilar();

    void stopBigFile();

    void stopCacheForOne();

    void stopSimilar();
}
