package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;

/**
 * 广告展示回调
 */
public interface AdShowCallback<Ad extends AdInfo> {

    /**
     * 广告展示
     */
    void onAdShown(@NonNull Ad adInfo);

}
