package com.lanbelor.ads.unity.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AmberLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Interstitial backed by the Unity Ads SDK. It shows the placement named by sdkPlacementId and
 * forwards the SDK show callbacks to interactionListener.
 */
public class UnityInterstitialAd extends ComplianceInterstitialAd {

    /**
     * Log tag.
     */
    public final static String TAG = "UnityInterstitialAd";

    public boolean loadFailed = false;

    public UnityInterstitialAd(@NonNull Context context, @NonNull ControllableAd controllableAd) {
        super(context, controllableAd);
        // reset() here only logs the placement id, so calling it during construction has no other
        // effect.
        reset();
    }

    @Override
    public void loadAd() {
        AmberLog.debug("UnityInterstitialAdloadAd");
        loadListener.onAdLoaded(this);
        UnityAds.load(sdkPlacementId, new UnityLoadListener(this));
    }

    /**
     * Check if interstitial is ready to be displayed.
     *
     * @return Result.
     */
    @Override
    public boolean isActivityReady() {
        return loadFailed;
    }

    /**
     * Show the interstitial.
     *
     * @param activity Activity.
     */
    @Override
    public void showAd(@NonNull Activity activity) {
        // The ad is shown on the activity that ActivityLifeAware reports as resumed, not on the
        // argument. With no resumed activity, the show fails at once without calling the SDK.
        final Activity hostActivity = ActivityLifeAware.INSTANCE.getResumingActivity();
        if (hostActivity != null) {
            UnityAds.show(hostActivity, sdkPlacementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowStart(String placementId) {
                    AmberLog.debug("UnityInterstitialAdonUnityAdsShowStart：" + placementId);
                    interactionListener.onAdShown(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    AmberLog.debug("UnityInterstitialAdonUnityAdsShowClick：" + placementId);
                    interactionListener.onAdClicked(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    AmberLog.debug("UnityInterstitialAdonUnityAdsShowComplete：" + placementId);
                    // onAdClosed is sent for every completion state, so a skipped ad and a
                    // completed ad look the same to the listener.
                    interactionListener.onAdClosed(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                    AmberLog.debug("UnityInterstitialAdonUnityAdsShowFailure：" + placementId + " " + message);
                    // The error text is the placement id and the SDK message joined by one space.
                    interactionListener.onAdShowFailed(UnityInterstitialAd.this, AdError2.withAd(UnityInterstitialAd.this, placementId + " " + message));
                }
            });
        } else {
            interactionListener.onAdShowFailed(UnityInterstitialAd.this, AdError2.withAd(UnityInterstitialAd.this, "RealAd is null."));
        }
    }

    @Override
    public void releaseResources() {
        notifyObservers();
    }

    @Override
    public void reset() {
        AmberLog.debug("UnityInterstitialAdinitAd");
        AmberLog.info("UnityInterstitialAdplacementId = " + sdkPlacementId);
    }

    /**
     * Static nested class, so the only ad it refers to is the one passed to the constructor.
     */
    private static class UnityLoadListener implements IUnityAdsLoadListener {

        private final UnityInterstitialAd unityAd;

        UnityLoadListener(UnityInterstitialAd unityAd) {
            this.unityAd = unityAd;
        }

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            if (!unityAd.callbackNotified) {
                unityAd.callbackNotified = true;
                // isActivityReady reads this flag.
                unityAd.loadFailed = true;
                unityAd.loadListener.onAdLoadStart(unityAd);
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            // Report the failure only once.
            if (!unityAd.callbackNotified) {
                // The flag is set before the listener runs, so any later failure callback is
                // dropped, even one raised from inside the listener.
                unityAd.callbackNotified = true;
                unityAd.loadListener.onAdLoadFailed(unityAd, AdError2.withAd(unityAd, message));
            }
        }
    }
}
