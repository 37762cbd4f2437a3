package com.lanbelor.ads.listener;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * func: 用于批量初始化的回调事件。
 */
public interface BatchInitCallback extends InitCallback {

    /**
     * 初始化结束。
     * @param success          初始化成功的列表
     * @param fail             初始化失败的列表
     * @param listInitError    初始化失败的列表对应的错误信息
     */
    void onBatchComplete(@NonNull List<Integer> success,
                         @NonNull List<Integer> fail,
                         @NonNull List<InitError> listInitError);
}
