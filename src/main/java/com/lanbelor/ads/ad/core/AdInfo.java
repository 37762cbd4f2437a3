package com.lanbelor.ads.ad.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;

/**
 * 广告操作接口。
 */
public interface AdInfo {

    /**
     * 返回加载所用的平台应用 ID，测试模式下优先返回测试应用 ID。
     */
    String getLoadAppId();

    /**
     * 返回加载所用的平台广告位 ID，测试模式下优先返回测试广告位 ID。
     */
    String getLoadPlacementId();

    /**
     * 返回当前广告位。
     */
    int getAdStep();

    /**
     * 返回平台应用 ID。
     */
    String getSdkAppId();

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
     * 返回应用层分配的应用 ID。
     */
    String getAmberAppId();

    /**
     * 返回应用层分配的广告位 ID。
     */
    String getAmberPlacementId();

    /**
     * 返回所属请求链的 ID。
     */
    @Nullable String getChainId();

    /**
     * 返回广告位名
     */
    String getAdPlacement();

    /**
     * 返回加载方式
     */
    int getAdLoadMethod();

    /**
     * 返回广告类型名，即 getAdTypeId 对应的名称。
     */
    String getAdTypeName();


}
