/*
 * Presents a Unity bidding interstitial whose loading happens outside this class. loadAd does
 * nothing, and UnityLoadListener reports load failures through the static accessors here. showAd
 * plays the ad for sdkPlacementId on the resumed activity, tagged with this instance's requestId.
 * It maps Unity's show callbacks onto interactionListener, the tracker and the bidding controller.
 * releaseResources only notifies observers.
 */
package com.lanbelor.ads.unity.bidding.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;
import com.lanbelor.ads.unity.bidding.UnityBiddingAdController;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AmberLog;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.UUID;

public class UnityBiddingInterstitialAd extends ComplianceInterstitialAd implements AdTrackProvider {
    public static final String TAG = "UnityInterstitialAd";

    //Placement ID of the video interstitial you are loading and displaying
    public String placementId;
    /**
     * A random id for each ad instance, sent to Unity as the show options' object id.
     */
    public String requestId = UUID.randomUUID().toString();
    public boolean loadFailed = false;

    public UnityBiddingInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller, @NonNull String placementId) {
        super(context, controller);
        reset();
        this.placementId = placementId;
    }

    /**
     * These static helpers give UnityLoadListener, which is not a subclass, access to the
     * inherited callbackNotified flag and loadListener.
     */
    public static boolean isCallbackNotified(UnityBiddingInterstitialAd ad) {
        return ad.callbackNotified;
    }

    /**
     * Returns the value it set, so a caller can assign and test in one step.
     */
    public static boolean setCallbackNotified(UnityBiddingInterstitialAd ad, boolean notified) {
        ad.callbackNotified = notified;
        return notified;
    }

    public static AdListeners.AdLoadListener getLoadListener(UnityBiddingInterstitialAd ad) {
        return ad.loadListener;
    }

    @Override
    public boolean isActivityReady() {
        return loadFailed;
    }

    @Nullable
    @Override
    public AdTrackListenerImpl getTrackListener() {
        return adTracker;
    }

    @Override
    public void releaseResources() {
        notifyObservers();
    }

    @Override
    public void loadAd() {
        //Ignore
    }

    /**
     * Only logs. The constructor calls this before placementId is assigned, and it prints the
     * inherited sdkPlacementId, not placementId.
     */
    @Override
    public void reset() {
        AmberLog.debug(TAG + "init" + "Ad");
        AmberLog.info(TAG + "placementId = " + sdkPlacementId);
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // The ad is shown on the currently resumed activity; if no activity is resumed, the show
        // fails at once through onAdShowFailed.
        Activity currentActivity = ActivityLifeAware.INSTANCE.getResumingActivity();
        if (currentActivity != null) {
            UnityAdsShowOptions showOptions = new UnityAdsShowOptions();
            showOptions.setObjectId(requestId);
            UnityAds.show(currentActivity, sdkPlacementId, showOptions, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    interactionListener.onAdShowFailed(UnityBiddingInterstitialAd.this, AdError2.withAd(UnityBiddingInterstitialAd.this, placementId + " " + message));
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // A show start also makes the bidding controller notify its result, records
                    // the impression and calls resetBidding on the platform creator.
                    interactionListener.onAdShown(UnityBiddingInterstitialAd.this);
                    ((UnityBiddingAdController) controller).notifyResult();
                    adTracker.onAdImpression(UnityBiddingInterstitialAd.this);
                    UnityAdPlatformCreator.getInstance().resetBidding();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    interactionListener.onAdClicked(UnityBiddingInterstitialAd.this);
                    adTracker.onAdClicked(UnityBiddingInterstitialAd.this);
                }

                // Every completion state, skipped or finished, is reported as a close.
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                    interactionListener.onAdClosed(UnityBiddingInterstitialAd.this);
                }
            });
        } else {
            interactionListener.onAdShowFailed(this, AdError2.withAd(this, "RealAd is null."));
        }
    }
}
