/*
 * Adapts a full-screen video ad from the TT SDK to the library's interstitial contract. loadAd
 * asks the TTAdNative built in reset for an ad, and the SDK answers through this object's
 * callbacks. The first of onFullScreenVideoAdLoad or onError wins through callbackNotified. A
 * successful load stores the ad, hooks its display callbacks and, for bidding configs, reports its
 * price to the controller. sendBidResult later tells the stored ad whether its bid won.
 */
package com.lanbelor.ads.tt_international.intertitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.protocol.AdListener2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;
import com.lanbelor.ads.tt_international.TTInternationalController;
import com.lanbelor.ads.utils.AmberLog;

public class TtInternationalInterstitialAd extends ComplianceInterstitialAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, Destroyable, AdTrackProvider {

    public final Activity mActivity;
    public TTFullScreenVideoAd mFullScreenVideoAd;
    public TTAdNative mTTAdNative;

    /**
     * Set on every successful SDK load, even one that arrives after callbackNotified is already
     * set; isActivityReady returns it.
     */
    public boolean mLoadState = false;

    public TtInternationalInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);
        mActivity = getActivity();
        reset();
    }

    /**
     * 上报 ecpm
     */
    private void reportPrice() {
        if (mFullScreenVideoAd == null) {
            return;
        }
        // Reads the price from the ad's media extra info, so "12.5" gives an ecpm of 12.5. A
        // missing or non-numeric price throws inside the try and leaves -1. The value goes to this
        // ad and to the controller, the controller reports the bid, and then each non-null
        // controller listener gets onAdLoaded with the controller.
        double price = -1;
        try {
            price = Double.parseDouble(mFullScreenVideoAd.getMediaExtraInfo().get("price").toString());
        } catch (Exception e) {
            AmberLog.severeWithThrowable("TT-International Interstitial get price failed : price = " + mFullScreenVideoAd.getMediaExtraInfo().get("price"), e);
        }
        setEcpm(price);
        // Assumes the controller is a TTInternationalController; any other type throws
        // ClassCastException here.
        TTInternationalController ttController = (TTInternationalController) controller;
        ttController.setEcpm(price);
        ttController.reportBidEvent(this);
        for (AdListener2 listener : ttController.getListeners()) {
            if (listener != null) {
                listener.onAdLoaded(ttController);
            }
        }
    }

    @Override
    public boolean isActivityReady() {
        return mLoadState;
    }

    @Nullable
    @Override
    public AdTrackListenerImpl getTrackListener() {
        return adTracker;
    }

    @Override
    public void releaseResources() {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }
        notifyObservers();
    }

    @Override
    public void loadAd() {
        loadListener.onAdLoaded(this);
        // Passes this object as the listener, so the SDK answers through onFullScreenVideoAdLoad
        // or onError.
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(getLoadPlacementId()).build(), this);
        adTracker.onAdRequested(this);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdShow() {
        interactionListener.onAdShown(this);
        // 50043: TT bidding platform
        if (platformId == 50043) {
            adTracker.onAdImpression(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        interactionListener.onAdClicked(this);
        if (platformId == 50043) {
            adTracker.onAdClicked(this);
        }
    }

    @Override
    public void onAdClose() {
        interactionListener.onAdClosed(this);
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onError(int code, String message) {
        // callbackNotified lets only the first load outcome reach loadListener; an error after a
        // success, or a repeat, is dropped.
        if (!callbackNotified) {
            callbackNotified = true;
            loadListener.onAdLoadFailed(this, AdError2.newError(this, code, message));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        mLoadState = true;
        // After a first outcome, a later load sets mLoadState but is neither stored nor given the
        // interaction listener.
        if (!callbackNotified) {
            callbackNotified = true;
            ad.setFullScreenVideoAdInteractionListener(this);
            mFullScreenVideoAd = ad;
            if (controller.getAdConfig().platformId2 == 50043) {
                reportPrice();
            }
            loadListener.onAdLoadStart(this);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Ignore
    }

    /**
     * Builds a new TTAdNative on the application context. The constructor calls this, so loadAd
     * finds mTTAdNative set.
     */
    @Override
    public void reset() {
        // Create TT admnative.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(AbstractAd.getAppContext());
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // Needs a stored ad: before a successful load, or after releaseResources,
        // mFullScreenVideoAd is null and this throws.
        mFullScreenVideoAd.showFullScreenVideoAd(mActivity);
    }

    /**
     * Reports the auction outcome to the stored ad through TTClientBidding: win with the price, or
     * loss with the price and a fixed reason code. Nothing is sent while no ad is stored.
     */
    public void sendBidResult(double price, boolean isWin) {
        if (isWin) {
            TTClientBidding bidding = mFullScreenVideoAd;
            if (bidding != null) {
                bidding.win(price);
            }
        } else {
            TTClientBidding bidding = mFullScreenVideoAd;
            if (bidding != null) {
                bidding.loss(price, "102", "");
            }
        }
    }
}
