/*
 * Translates the core full-screen ad callbacks into InterstitialAdListener2 names: failure goes to
 * onError, shown to onShow, clicked to onClick and closed to onClose. Each callback checks the
 * listener for null first, so a wrapper built with null silently drops all events.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdFull;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;

/**
 * Forwards core full-screen ad events to an InterstitialAdListener2. Each ad must be an
 * InterstitialAdBase or the cast throws. The SDK's onAdLoaded reports the request sent (onRequest)
 * and onAdLoadStart the fill (onLoaded).
 */
public class InterstitialListenerWrapper implements AdListenerWithLoad<AdFull> {

    /**
     * Public and mutable; each callback reads the field at call time, so setting it to null later
     * stops forwarding without replacing the wrapper.
     */
    @Nullable
    public InterstitialAdListener2 interstitialListener;

    public InterstitialListenerWrapper(@Nullable InterstitialAdListener2 interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    /**
     * This callback carries no ad, so unlike the others it needs no cast and cannot throw
     * ClassCastException.
     */
    @Override
    public void onAdFailed(@NonNull AdError2 error) {
        if (interstitialListener != null) {
            // Only getErrorMsg() is forwarded.
            interstitialListener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdFull ad) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onLoaded((InterstitialAdBase) ad);
        }
    }

    @Override
    public void onAdShown(@NonNull AdFull ad) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onShow((InterstitialAdBase) ad);
        }
    }

    @Override
    public void onAdLoaded(@NonNull AdFull ad) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onRequest((InterstitialAdBase) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull AdFull ad) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onClick((InterstitialAdBase) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdFull ad) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onClose((InterstitialAdBase) ad);
        }
    }
}
