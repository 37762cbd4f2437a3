/*
 * Declares the managed controller for Avazu interstitials. Its constructor hands the manager and
 * config to the parent, which may throw AdException, and its loadAd does nothing.
 */
package com.lanbelor.ads.interstitial.avazu;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.ManagedInterstitialAd;

public class AvazuManagedInterstitialAd extends ManagedInterstitialAd {

    public AvazuManagedInterstitialAd(@NonNull AdManager adManager, @NonNull CustomOptionsConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void loadAd() {

    }
}
