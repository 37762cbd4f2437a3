/*
 * Callbacks for banner load, show, impression, click and close, plus a result given an
 * InterstitialAdManager and an error given a string.
 */
package com.lanbelor.ads.banner.base;

import com.lanbelor.ads.manager.InterstitialAdManager;

public interface BannerAdListener {
    void onAdLoaded(BannerAd bannerAd);

    void onAdClicked(BannerAd bannerAd);

    void onAdShown(BannerAd bannerAd);

    void onAdImpressed(BannerAd bannerAd);

    void onAdResult(InterstitialAdManager bannerAdManager);

    void onAdClosed(BannerAd bannerAd);

    void onError(String packageName);
}
