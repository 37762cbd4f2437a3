/*
 * Wraps an SDK InterstitialAd. reset builds and configures it with a listener that forwards load,
 * display, dismiss and click events. loadAd starts the request and records it with the tracker,
 * and callbackNotified lets only the first load success or failure through. On success the SDK
 * price becomes the ecpm of this ad and of its AdmixerController before the controller's listeners
 * are told. Readiness checks and showing both go straight to the SDK object, and releaseResources
 * only notifies observers.
 */
package com.lanbelor.ads.admixer.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.admixer.AdmixerController;
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd;
import com.lanbelor.ads.ext.AdCallback;
import com.lanbelor.ads.protocol.AdListener2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;

public class AdmixerInterstitialAd extends ComplianceInterstitialAd implements AdCallback, AdTrackProvider {

    /**
     * Replaced by each reset call. The constructor calls reset, so this is set once construction
     * finishes.
     */
    public InterstitialAd interstitialAd;

    public AdmixerInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);

        reset();
    }

    /**
     * Needs an AdmixerController as the controller, or the cast throws ClassCastException. Null
     * listeners are skipped.
     */
    private void notifyLoadedInternal() {
        // Setup ecpm
        setEcpm(interstitialAd.getPrice());

        AdmixerController controller = (AdmixerController) this.controller;
        controller.setEcpm(interstitialAd.getPrice());
        controller.applyTrackInfo(this);
        for (AdListener2 listener : controller.getListeners()) {
            if (listener != null) {
                listener.onAdLoaded(controller);
            }
        }
    }

    @Override
    public AdTrackListenerImpl getTrackListener() {
        return adTracker;
    }

    @Override
    public void loadAd() {
        // loadListener gets onAdLoaded before the SDK request starts. The result arrives later as
        // onAdLoadStart or onAdLoadFailed.
        loadListener.onAdLoaded(this);
        interstitialAd.prepareLoad();
        adTracker.onAdRequested(this);
    }

    @Override
    public void releaseResources() {
        notifyObservers();
    }

    @Override
    public void prepare() {
        // Prepare ad content
        if (interstitialAd != null) {
            interstitialAd.prepareLoad();
        }
    }

    @Override
    public boolean isActivityReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // The activity argument is not passed on; the SDK object was built with the app context in
        // reset.
        interstitialAd.showAd();
    }

    @Override
    public void reset() {
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(), getAdPlacement());
        interstitialAd.setRequestMode(2);
        interstitialAd.setBannerNeedPrepareView(false);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                if (callbackNotified) {
                    return;
                }

                // Set before notifying, so any later load result, success or failure, is dropped.
                callbackNotified = true;
                notifyLoadedInternal();
                loadListener.onAdLoadStart(AdmixerInterstitialAd.this);
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                // callbackNotified makes only the first failure reach loadListener.
                if (callbackNotified) {
                    return;
                }

                callbackNotified = true;
                loadListener.onAdLoadFailed(AdmixerInterstitialAd.this, AdError2.newError(AdmixerInterstitialAd.this, errorCode, String.valueOf(errorCode)));
            }

            @Override
            public void onAdDisplayed() {
                // A display counts as both a shown event and an impression. A dismissal, below,
                // only reaches interactionListener.
                interactionListener.onAdShown(AdmixerInterstitialAd.this);
                adTracker.onAdImpression(AdmixerInterstitialAd.this);
            }

            @Override
            public void onAdDismissed() {
                interactionListener.onAdClosed(AdmixerInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                interactionListener.onAdClicked(AdmixerInterstitialAd.this);
                adTracker.onAdClicked(AdmixerInterstitialAd.this);
            }
        });
    }
}
