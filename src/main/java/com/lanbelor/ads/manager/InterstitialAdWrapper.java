/*
 * Asks the SDK's AdManagerFactory for a splash manager, converting the InterstitialAdListener2
 * through ListenerTransformer, and forwards every call to it unchanged; with
 * DefaultAdManagerFactory that manager is an InterstitialAdManagerImpl.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.EnabledRatioOptions;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;
import com.lanbelor.ads.manager.listenertranformer.ListenerTransformer;

/**
 * 该类提供对插屏广告的相关操作.
 */
public class InterstitialAdWrapper implements Destroyable {

    public SplashAdManager adManager;

    public InterstitialAdWrapper(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull InterstitialAdListener2 listener) {
        adManager = AmberAdSdk.getInstance().getAdManagerFactory().newSplashManager(context, amberAppId, amberPlacementId, ListenerTransformer.createInterstitialListener(listener));
    }

    @NonNull
    public AdManager2.AdNameHolder getAdState() {
        return adManager.getNameHolder();
    }

    public void setAdSizes(@Nullable int[] adSizes) {
        // Unlike the banner and native wrappers, this accepts null and passes it through to
        // setPositions as it is.
        adManager.setPositions(adSizes);
    }

    public void setOptions(@Nullable EnabledRatioOptions options) {
        adManager.setOptions(options);
    }

    public void load() {
        adManager.load();
    }

    @Override
    public void destroy() {
        adManager.destroy();
    }

    public void show() {
        // Under the default manager, show destroys any selected strategy and notifies the listener
        // through onShowRequested.
        adManager.show();
    }
}
