package com.lanbelor.ads.ad.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;

/**
 * 广告操作接口。
 */
public interface AdInfo {

    /**
     * 返回广告单元标识符。
     */
    String getAdUnitId();

    /**
     * 返回广告标题。
     */
    String getAdTitle();

    /**
     * 返回当前广告位。
     */
    int getAdStep();

    /**
     * 返回广告版本号。
     */
    String getAdVersion();

    /**
     * 返回广告名。
     */
    String getAdName();

    /**
     * 返回广告配置对象
     */
    @NonNull BaseAdConfig getAdConfig();

    /**
     * 返回广告类型标识。
     */
    int getAdTypeId();

    /**
     * 返回广告平台标识。
     */
    int getAdPlatformId();

    /**
     * 返回广告唯一标识符。
     */
    String getAdKey();

    /**
     * 返回广告类型名。
     */
    String getAdType();

    /**
     * 返回错误消息的描述。
     */
    @Nullable String getErrorMessage();

    /**
     * 返回广告位名
     */
    String getAdPlacement();

    /**
     * 返回广告来源
     */
    int getAdSource();

    /**
     * Counterpart of getAdSource that returns a String instead of an int.
     */
    String getAdSourceName();


}
