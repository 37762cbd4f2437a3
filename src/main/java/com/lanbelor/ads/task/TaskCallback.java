package com.lanbelor.ads.task;

import androidx.annotation.Nullable;

/**
 * Receives a SingleTaskRunner result, which may be null.
 */
public interface TaskCallback<Result> {

    /**
     * Called when the result is returned.
     *
     * @param result the result
     */
    void onResult(@Nullable Result result);
}
