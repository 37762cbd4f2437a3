/*
 * Adds the interstitial ad itself and its wrapper to the cache entry's load flag and load time, so
 * the age checks from AdCacheEntry cover the pair.
 */
package com.file.explorer.extra.ad;

import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.manager.InterstitialAdWrapper;

public class InterstitialAdEntry extends AdCacheEntry {
    /**
     * Public and also exposed through the accessors below, so either path may write it.
     */
    public InterstitialAdBase interstitialAd;
    public InterstitialAdWrapper adManager;

    public InterstitialAdBase getInterstitialAd() {
        return interstitialAd;
    }

    public InterstitialAdWrapper getAdManager() {
        return adManager;
    }

    public void setInterstitialAd(InterstitialAdBase interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdManager(InterstitialAdWrapper adManager) {
        this.adManager = adManager;
    }
}
