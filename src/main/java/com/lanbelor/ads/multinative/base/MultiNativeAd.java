/*
 * Presents whichever inner ad the owning controller last reported (native, banner, interstitial or
 * other) as one ad object; currentAd is set from outside through setCurrentAd, and most calls
 * check its runtime type before forwarding to it. The constructor reads the owner's config as a
 * NativeConfig and keeps its extraInt as configIndex, which is reported as the reward type. show,
 * close, setDelay and isReady act on the inner ad only when it is native, while createView also
 * handles banners. Name and platform id fall back to fixed values while no inner ad is set, and
 * releaseResources destroys the inner ad and then notifies observers.
 */
package com.lanbelor.ads.multinative.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.AdWithAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.NativeConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdComplete;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.analytics.AdEventListener;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.common.PlatformNameUtils;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.natived.base.NativeAdController;

public class MultiNativeAd extends AbstractAd implements AdComplete, AdWithAnalytics {

    @NonNull
    public NativeConfig nativeConfig;
    public int configIndex;
    public AdInfo currentAd;

    public MultiNativeAd(@NonNull Context context, @NonNull ControllableAd ownerController) {
        super(context, ownerController);
        // The owner's config must be a NativeConfig; any other config type makes this cast throw
        // ClassCastException during construction.
        nativeConfig = (NativeConfig) ownerController.getAdConfig();
        // Copied once here, so later changes to the config's extraInt are not seen by
        // getAdRewardType.
        configIndex = nativeConfig.extraInt;
    }

    @Nullable
    public ConvertibleRatioOptions getAdOptions() {
        // A null options value passes through the cast and is returned as null; an options object
        // of another type throws ClassCastException.
        return (ConvertibleRatioOptions) getAdConfig().options;
    }

    @Override
    public int getAdRewardType() {
        return configIndex;
    }

    public boolean isBannerAd() {
        return currentAd instanceof BannerAd;
    }

    public boolean isOtherAd() {
        // isRewardAd always returns false, so this is true whenever the inner ad is not native,
        // banner or interstitial, including when currentAd is still null.
        return !isNativeAd() && !isBannerAd() && !isInterstitialAd() && !isRewardAd();
    }

    @Override
    public boolean isReady() {
        if (isNativeAd()) {
            NativeAdController nativeAd = getNativeAd();
            return nativeAd.isReady();
        }
        // Anything that is not native counts as ready, including a null currentAd, so only a
        // native inner ad can hold up readiness.
        return true;
    }

    public boolean isInterstitialAd() {
        return currentAd instanceof InterstitialAdBase;
    }

    public boolean isNativeAd() {
        return currentAd instanceof NativeAdController;
    }

    public void setCurrentAd(AdInfo currentAd) {
        this.currentAd = currentAd;
    }

    /**
     * Loading is driven by MultiNativeController.loadAd through its inner controller; this object
     * only mirrors the ads that controller reports.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void show() {
        if (isNativeAd()) {
            NativeAdController nativeAd = getNativeAd();
            nativeAd.show();
        }
    }

    @NonNull
    @Override
    public AdEventListener getAnalytics() {
        // Requires currentAd to be set and to implement AdWithAnalytics: a null currentAd fails on
        // the getAnalytics call with NullPointerException, and an ad of another type fails the
        // cast with ClassCastException.
        AdWithAnalytics ad = (AdWithAnalytics) currentAd;
        return ad.getAnalytics();
    }

    @Override
    public String getAdName() {
        // The result is the format name for 5, then "_", then either the inner ad's name or, with
        // no inner ad, the platform name for 0; for an inner ad named X this gives the format name
        // followed by "_X".
        String adName = AdFormatNames.getFormatName(5) + "_";
        String adID;
        if (currentAd == null) {
            adID = PlatformNameUtils.getPlatformName(0);
        } else {
            adID = currentAd.getAdName();
        }
        return adName + adID;
    }

    @Override
    public int getAdPlatformId() {
        if (currentAd == null) {
            // 0 is returned while no inner ad is set, matching the platform name used by getAdName
            // in that case.
            return 0;
        }
        return currentAd.getAdPlatformId();
    }

    @Override
    public void releaseResources() {
        // instanceof is false for null, so nothing is destroyed when no inner ad is set; observers
        // are notified in every case.
        if (currentAd instanceof Destroyable) {
            ((Destroyable)currentAd).destroy();
        }
        notifyObservers();
    }

    /** The name the app's ad services call createView by. */
    @Nullable
    public View createAdView(@Nullable ViewGroup parentView) {
        return createView(parentView);
    }

    @Nullable
    @Override
    public View createView(@Nullable ViewGroup parentView) {
        // Interstitial, other and missing inner ads all yield null, so callers must handle a null
        // view.
        View childView = null;
        if (isNativeAd()) {
            childView = getNativeAd().createView(parentView);
        } else if (isBannerAd()) {
            childView = getBannerAd().createView(parentView);
        }
        return childView;
    }

    @Override
    public void close() {
        if (isNativeAd()) {
            NativeAdController nativeAd = getNativeAd();
            nativeAd.close();
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Each typed getter returns null unless currentAd has that type; the methods above call
     * getNativeAd only after isNativeAd succeeds, so the result is never null there.
     */
    public BannerAd getBannerAd() {
        BannerAd bannerAd = null;
        if (isBannerAd()) {
            bannerAd =  (BannerAd) currentAd;
        }
        return bannerAd;
    }

    public InterstitialAdBase getInterstitialAd() {
        InterstitialAdBase interstitialAd = null;
        if (isInterstitialAd()) {
            interstitialAd =  (InterstitialAdBase) currentAd;
        }
        return interstitialAd;
    }

    public NativeAdController getNativeAd() {
        NativeAdController nativeAd = null;
        if (isNativeAd()) {
            nativeAd = (NativeAdController) currentAd;
        }
        return nativeAd;
    }

    @Nullable
    public AdInfo getCurrentAd() {
        return currentAd;
    }

    public boolean isRewardAd() {
        return false;
    }

    @Override
    public void setDelay(long delay) {
        if (isNativeAd()) {
            NativeAdController nativeAd = getNativeAd();
            nativeAd.setDelay(delay);
        }
    }

}
