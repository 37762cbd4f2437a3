/*
 * Counterpart of InterstitialAdEntry for native ads. It holds the multi-native ad and its wrapper
 * alongside the inherited load flag and load time.
 */
package com.file.explorer.extra.ad;

import com.lanbelor.ads.manager.NativeAdWrapper;
import com.lanbelor.ads.multinative.base.MultiNativeAd;

public class NativeAdEntry extends AdCacheEntry {
    public MultiNativeAd nativeAd;
    public NativeAdWrapper adManager;

    public MultiNativeAd getNativeAd() {
        return nativeAd;
    }

    public NativeAdWrapper getAdManager() {
        return adManager;
    }

    public void setNativeAd(MultiNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdManager(NativeAdWrapper adManager) {
        this.adManager = adManager;
    }
}
