/*
 * Abstract factory for the ad managers. Each method builds one kind of manager from a context, app
 * id, placement id and a listener type that matches what that kind reports. The wrappers in this
 * package get the active instance through AmberAdSdk and call these methods instead of
 * constructing managers themselves.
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

public abstract class AdManagerFactory {

    /**
     * nativeLayoutId is the one extra argument the interstitial kind takes beyond the common ones.
     */
    public abstract InterstitialAdManager newInterstitialManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, int nativeLayoutId, @NonNull ExtendedAdListener listener);

    public abstract SplashAdManager newSplashManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull AdListenerWithLoad listener);

    /**
     * In NativeBannerAdManager the matching constructor argument becomes bannerSize, which serves
     * as its load limit and as the switch between its two default heights.
     */
    public abstract NativeBannerManager newNativeBannerManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull NativeAdStyle viewBinder, int defaultNativeSize, @NonNull AdListenerWithShow listener);

    public abstract NativeSpaceManager newNativeSpaceManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull NativeAdStyle viewBinder, @NonNull AdListenerWithClose listener);

    public abstract VideoManager newVideoManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull DeprecatedAdListener listener);

}
