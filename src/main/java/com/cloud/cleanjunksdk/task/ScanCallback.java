/*
 * Receives events from the combined scan started by start2: start and result events per scan type,
 * plus file-scan progress, summary and finish. It also receives onTimeout from TimeoutTimer and
 * onFailure with a numeric code, such as 4001 when scanning is refused.
 */
package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.ad.AdResult;
import com.cloud.cleanjunksdk.cache.CacheResult;
import com.cloud.cleanjunksdk.filescan.FileScanProgress;
import com.cloud.cleanjunksdk.filescan.FileScanResult;
import com.cloud.cleanjunksdk.filescan.FileScanSummary;
import com.cloud.cleanjunksdk.residual.ResidualResult;

public interface ScanCallback {
    void onResidualStart();

    void onFileScanSummary(FileScanSummary fileScanSummary);

    void onFileScanStart();

    void onFileScanProgress(FileScanProgress fileScanProgress);

    void onFileScanResult(FileScanResult fileScanResult);

    void onFileScanFinish();

    void onAdStart();

    void onAdResult(AdResult adResult);

    void onCacheStart();

    void onCacheResult(CacheResult cacheResult);

    void onResidualResult(ResidualResult residualResult);

    void onTimeout();

    void onFinish();

    void onFailure(int i, Throwable th);
}
