/*
 * Forwards a Unity load failure, with Unity's message, to the ad's load listener, but only if no
 * load outcome was reported yet, and marks it as reported. A successful load triggers nothing
 * here.
 */
package com.lanbelor.ads.unity.bidding.interstitial;

import com.lanbelor.ads.ad.error.AdError2;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class UnityLoadListener implements IUnityAdsLoadListener {

    public final UnityBiddingInterstitialAd mAd;

    public UnityLoadListener(UnityBiddingInterstitialAd ad) {
        mAd = ad;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
    }

    @Override
    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
        if (!UnityBiddingInterstitialAd.isCallbackNotified(mAd)) {
            UnityBiddingInterstitialAd.setCallbackNotified(mAd, true);
            UnityBiddingInterstitialAd.getLoadListener(mAd).onAdLoadFailed(mAd, AdError2.withAd(mAd, message));
        }
    }
}
