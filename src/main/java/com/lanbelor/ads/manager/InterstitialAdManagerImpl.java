/*
 * Manages interstitial ads whose show() can arrive before or after a load strategy is selected.
 * show() and onStrategySelected are both synchronized over the showRequested flag and the stored
 * strategy, so whichever comes second destroys the strategy. show() destroys the current one, and
 * a strategy selected after show() is destroyed as soon as it is stored.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.EnabledRatioOptions;
import com.lanbelor.ads.ad.strategy.Strategy;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.ad.controller.ControllableAd;

public class InterstitialAdManagerImpl extends AdManager implements SplashAdManager {

    /**
     * Set by show() and never cleared here, so every later strategy is destroyed on selection.
     */
    public boolean showRequested;
    public Strategy strategy;

    public InterstitialAdManagerImpl(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull AdListenerWithLoad adListener) {
        // 3: interstitial ad type
        super(context, 3, amberAppId, amberPlacementId, adListener);
    }

    public boolean isShowRequested() {
        return showRequested;
    }

    @Override
    public synchronized void show() {
        showRequested = true;
        if (strategy != null) {
            strategy.destroy();
        }
        listener.onShowRequested();
    }

    @Override
    public synchronized void onStrategySelected(Strategy strategy) {
        super.onStrategySelected(strategy);

        this.strategy = strategy;
        if (showRequested) {
            strategy.destroy();
        }
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, int adStep, @NonNull ControllerData unit, @NonNull AdData adData) throws AdException {
        // adOptions must be an EnabledRatioOptions or null, since it is cast before being handed
        // to the factory.
        return AdFactory.createInterstitialAd(adManager, adStep, unit, adData, (EnabledRatioOptions) adOptions);
    }
}
