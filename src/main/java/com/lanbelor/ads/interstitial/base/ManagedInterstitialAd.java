/*
 * Declares the abstract parent for managed interstitial controllers. It only passes the manager
 * and config to SimpleAdController, whose constructor may throw AdException.
 */
package com.lanbelor.ads.interstitial.base;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;

/**
 * 插屏受管理广告
 */
public abstract class ManagedInterstitialAd extends SimpleAdController {

    public ManagedInterstitialAd(@NonNull AdManager adManager, @NonNull CustomOptionsConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }
}
