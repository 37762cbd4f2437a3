/*
 * Default AdManagerFactory: each method builds a new manager of one fixed class and passes its
 * arguments through. The returned interface does not follow the class name: newInterstitialManager
 * returns a PlaceholderBannerAdManager, which uses the banner ad type, and newSplashManager
 * returns an InterstitialAdManagerImpl, which uses the interstitial type. That is why
 * BannerAdWrapper asks for an interstitial manager and InterstitialAdWrapper asks for a splash
 * manager.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

public class DefaultAdManagerFactory extends AdManagerFactory {

    /**
     * Created lazily by getInstance on first call and reused afterwards; the field is public, so
     * it can also be replaced directly.
     */
    public static DefaultAdManagerFactory instance;

    public static DefaultAdManagerFactory getInstance() {
        if (instance == null) {
            instance = new DefaultAdManagerFactory();
        }
        return instance;
    }

    @Override
    public InterstitialAdManager newInterstitialManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, int bannerSize, @NonNull ExtendedAdListener listener) {
        // bannerSize reaches the banner manager's constructor, where it selects the placeholder
        // height and the banner controllers' extra int.
        return new PlaceholderBannerAdManager(context, amberAppId, amberPlacementId, bannerSize, listener);
    }

    @Override
    public SplashAdManager newSplashManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull AdListenerWithLoad listener) {
        return new InterstitialAdManagerImpl(context, amberAppId, amberPlacementId, listener);
    }

    @Override
    public NativeBannerManager newNativeBannerManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull NativeAdStyle viewBinder, int bannerSize, @NonNull AdListenerWithShow listener) {
        return new NativeBannerAdManager(context, amberAppId, amberPlacementId, viewBinder, bannerSize, listener);
    }

    @Override
    public NativeSpaceManager newNativeSpaceManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull NativeAdStyle viewBinder, @NonNull AdListenerWithClose listener) {
        return new NativeSpaceAdManager(context, amberAppId, amberPlacementId, viewBinder, listener);
    }

    @Override
    public VideoManager newVideoManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull DeprecatedAdListener listener) {
        return new VideoAdManager(context, amberAppId, amberPlacementId, listener);
    }
}
