package com.lanbelor.ads.listener;

import androidx.annotation.NonNull;

/**
 * func: 用于初始化的回调事件。
 */
public interface InitCallback {

    /**
     * 初始化过程中，进度消息。
     */
    void onProgress(int pProgress);

    /**
     * 初始化结束。
     */
    void onComplete();

    /**
     * 初始化出错时调用。
     */
    void onError(int pProgress, @NonNull InitError pError);
}
