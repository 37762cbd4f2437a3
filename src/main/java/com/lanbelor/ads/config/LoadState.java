package com.lanbelor.ads.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告加载状态
 */
@IntDef({LoadState.STATE_IDLE, LoadState.STATE_LOADING, LoadState.STATE_LOADED,
        LoadState.STATE_FAILED})
@Retention(RetentionPolicy.SOURCE)
public @interface LoadState {
    /**
     * The state of invalid
     */
    int STATE_INVALID = -1;

    /**
     * The state of idle
     */
    int STATE_IDLE = 0x00;

    /**
     * The state of loading
     */
    int STATE_LOADING = 0x01;

    /**
     * The state of load failed
     */
    int STATE_FAILED = 0x03;

    /**
     * The state of load succeed
     */
    int STATE_LOADED = 0x02;
}
