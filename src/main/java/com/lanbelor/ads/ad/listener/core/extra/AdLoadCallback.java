package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;

/**
 * 广告加载成功回调
 */
public interface AdLoadCallback<Ad extends AdInfo> {

    /**
     * 广告加载成功
     */
    void onAdLoaded(@NonNull Ad adInfo);

}
