package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;

/**
 * 广告准备就绪回调
 */
public interface AdReadyCallback<Ad extends AdInfo> {

    void onAdReady(@NonNull Ad adInfo);

}
