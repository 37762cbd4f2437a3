package com.lanbelor.ads.interstitial.flow;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.ManagedInterstitialAd;

/**
 * Managed controller that takes the flow ad data from its config and loads a FlowInterstitialAd on it.
 */
public class FlowManagedInterstitialAd extends ManagedInterstitialAd {

    public FlowAdData adData;

    public FlowManagedInterstitialAd(@NonNull AdManager adManager, @NonNull CustomOptionsConfig adConfig) throws AdException {
        super(adManager, adConfig);
        // Casts without a check; flowAdData must be a FlowAdData or null, otherwise construction
        // throws ClassCastException.
        this.adData = (FlowAdData) adConfig.extra;
    }

    @Override
    public void loadAd() {
        new FlowInterstitialAd(context, this, adData).loadAd();
    }
}
