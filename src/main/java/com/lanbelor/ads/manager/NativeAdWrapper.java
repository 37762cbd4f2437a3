/*
 * Asks the SDK's AdManagerFactory for a native banner manager with the given style and bannerSize,
 * converting the MultiNativeListener through ListenerTransformer. It then forwards state, sizes,
 * options, loading and destruction to that manager unchanged.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.manager.listenertranformer.ListenerTransformer;
import com.lanbelor.ads.multinative.base.MultiNativeListener;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

/**
 * 该类提供对多类型原生广告的相关操作.
 */
public class NativeAdWrapper implements Destroyable {

    public NativeBannerManager adManager;

    public NativeAdWrapper(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull NativeAdStyle style, @NonNull MultiNativeListener listener, int bannerSize) {
        // Style and bannerSize are fixed here for the wrapper's lifetime; options set later are
        // ConvertibleRatioOptions, the type AdFactory.createMultiNativeAd accepts.
        adManager = AmberAdSdk.getInstance().getAdManagerFactory().newNativeBannerManager(context, amberAppId, amberPlacementId, style, bannerSize, ListenerTransformer.createMultiNativeListener(listener));
    }

    @NonNull
    public AdManager2.AdNameHolder getAdState() {
        return adManager.getNameHolder();
    }

    public void setAdSizes(@NonNull int[] adSizes) {
        adManager.setPositions(adSizes);
    }

    public void setOptions(@Nullable ConvertibleRatioOptions options) {
        adManager.setOptions(options);
    }

    public void load() {
        adManager.load();
    }

    @Override
    public void destroy() {
        adManager.destroy();
    }
}
