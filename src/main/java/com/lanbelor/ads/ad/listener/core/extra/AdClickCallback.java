package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;

/**
 * 广告点击回调
 */
public interface AdClickCallback<Ad extends AdInfo> {

    /**
     * 广告点击
     */
    void onAdClicked(@NonNull Ad adInfo);

}
