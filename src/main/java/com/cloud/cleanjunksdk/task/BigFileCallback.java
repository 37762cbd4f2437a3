/*
 * Receives big-file scan results, completion and integer progress updates.
 */
package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.bigfile.BigFileResult;

public interface BigFileCallback {
    void onResult(BigFileResult result);

    void onFinish();

    void onProgress(int progress);
}
