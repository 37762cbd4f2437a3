/*
 * Adapts core extended-ad events to a BannerAdListener and forwards each one only when a listener
 * is set, so a null listener turns every event into a no-op. Ads are cast to BannerAd and the
 * extra-event binder to InterstitialAdManager, and a value of any other runtime type throws
 * ClassCastException. The core onAdLoadStart event is the one that reaches the banner listener's
 * onAdLoaded.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdExtended;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.banner.base.BannerAdListener;
import com.lanbelor.ads.manager.InterstitialAdManager;

public class BannerListenerWrapper implements ExtendedAdListener<AdExtended> {

    /**
     * Public and mutable, and each callback reads it at call time, so reassigning or clearing it
     * redirects or silences later events.
     */
    @Nullable
    public BannerAdListener bannerListener;

    public BannerListenerWrapper(@Nullable BannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {
        if (bannerListener != null) {
            // Only the message text reaches the listener, so any other detail on the AdError2 is
            // dropped here.
            bannerListener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {
        // The binder is passed on with no runtime type check before the cast.
        if (bannerListener != null) {
            bannerListener.onAdResult((InterstitialAdManager) binder);
        }
    }

    @Override
    public void onAdShown(@NonNull AdExtended ad) {
        if (this.bannerListener != null) {
            this.bannerListener.onAdShown((BannerAd) ad);
        }
    }

    /**
     * The SDK's onAdLoaded reports the request sent, which BannerAdListener has no callback for.
     */
    @Override
    public void onAdLoaded(@NonNull AdExtended ad) {
    }

    @Override
    public void onAdLoadStart(@NonNull AdExtended ad) {
        if (this.bannerListener != null) {
            this.bannerListener.onAdLoaded((BannerAd) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull AdExtended ad) {
        if (this.bannerListener != null) {
            this.bannerListener.onAdClicked((BannerAd) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdExtended ad) {
        if (this.bannerListener != null) {
            this.bannerListener.onAdClosed((BannerAd) ad);
        }
    }
}
