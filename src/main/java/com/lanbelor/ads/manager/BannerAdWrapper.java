/*
 * Wraps a manager obtained through newInterstitialManager on the SDK's AdManagerFactory,
 * converting the BannerAdListener with ListenerTransformer and forwarding state, sizes, options,
 * loading and destruction to it unchanged; with DefaultAdManagerFactory that manager is a
 * PlaceholderBannerAdManager.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.RatioOptions;
import com.lanbelor.ads.banner.base.BannerAdListener;
import com.lanbelor.ads.manager.listenertranformer.ListenerTransformer;

public class BannerAdWrapper implements Destroyable {
    public InterstitialAdManager adManager;

    public BannerAdWrapper(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull BannerAdListener listener, int bannerSize) {
        // With the default factory, bannerSize decides the placeholder height and goes into every
        // banner config built for this placement.
        adManager = AmberAdSdk.getInstance().getAdManagerFactory().newInterstitialManager(context, amberAppId, amberPlacementId, bannerSize, ListenerTransformer.createBannerListener(listener));
    }

    @NonNull
    public AdManager2.AdNameHolder getAdState() {
        return adManager.getNameHolder();
    }

    public void setAdSizes(@NonNull int[] adSizes) {
        // The sizes are handed over as the manager's positions.
        adManager.setPositions(adSizes);
    }

    public void setOptions(@Nullable RatioOptions options) {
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
