package com.lanbelor.ads.ad.listener.core;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;

/**
 * 核心广告事件监听。
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface CoreAdListener<Ad extends AdInfo> {

    /**
     * @param ad 当前触发事件的目标广告
     */
    void onAdLoadStart(@NonNull Ad ad);

    /**
     * @param ad 当前触发事件的目标广告
     */
    void onAdLoaded(@NonNull Ad ad);

    /**
     * @param ad 当前触发事件的目标广告
     */
    void onAdClosed(@NonNull Ad ad);

    /**
     * @param adError 失败原因描述
     */
    void onAdFailed(@NonNull AdError2 adError);

}
