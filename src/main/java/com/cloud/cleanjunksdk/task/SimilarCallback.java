/*
 * Receives start, integer progress and result events from the similar scan.
 */
package com.cloud.cleanjunksdk.task;

import com.cloud.cleanjunksdk.similar.SimilarResult;

public interface SimilarCallback {
    void onProgress(int total);

    void onResult(SimilarResult result);

    void onStart();
}
