package com.lanbelor.ads.multinative.base;

import com.lanbelor.ads.manager.NativeBannerManager;

/**
 * Callbacks for a combined native or banner ad; onClose receives the manager and onError only a
 * message.
 */
public interface MultiNativeListener {

    void onExpose(MultiNativeAd ad);

    void onLoad(MultiNativeAd ad);

    void onClick(MultiNativeAd ad);

    void onShow(MultiNativeAd ad);

    void onClose(NativeBannerManager manager);

    void onFinish(MultiNativeAd ad);

    void onError(String msg);
}
