package com.cloud.cleanjunksdk.verify;

/**
 * Told on the main thread whether the SDK's API key check passed.
 */
public interface ValidityListener {
    void onValid();

    void onInvalid(String message);
}
