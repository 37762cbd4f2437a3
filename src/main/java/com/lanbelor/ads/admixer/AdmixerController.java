/*
 * Controller for this network. It checks at construction that the config names a supported ad
 * type. On each loadAd it creates a new banner or interstitial object and passes itself in, and
 * getListeners and applyTrackInfo are public for such callers. Listeners accumulate through
 * setListener. The AdBiddingConfig methods keep no state.
 */
package com.lanbelor.ads.admixer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.admixer.banner.AdmixerBannerAd;
import com.lanbelor.ads.admixer.interstitial.AdmixerInterstitialAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.protocol.AdBiddingConfig;
import com.lanbelor.ads.protocol.AdListener2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.AdTrackProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This controller collects listeners and loads the banner (ad type 2) or the interstitial (ad
 * type 3); all bidding calls are ignored.
 */
public class AdmixerController extends SimpleAdController implements AdBiddingConfig {

    /**
     * Type 2 needs an IntExtraConfig whose extraInt is 1003; otherwise it fails, for example
     * extraInt 1001 gives "Don't support AdTypeId:2 for 1001.". Type 3 is accepted, and any other
     * type throws.
     */
    public AdmixerController(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
        switch (config.adTypeId2) {
            case 2:
                int extraInt = ((IntExtraConfig) adConfig).extraInt;
                if (extraInt != 1003) {
                    throw new AdException(String.format("Don't support AdTypeId:%d for %d.", config.adTypeId2, extraInt));
                }
                break;
            case 3:
                break;
            default:
                throw new AdException(String.format("Don't support AdTypeId:%d.", config.adTypeId2));
        }
    }


    @Nullable
    public List<AdListener2> listeners = new ArrayList<>();

    @Override
    public void setListener(@Nullable AdListener2 adListener2) {
        if (adListener2 != null) {
            listeners.add(adListener2);
        }
    }

    @Override
    public void loadAd() {
        // A new ad object is built on each call. Types other than 2 and 3 do nothing here, but the
        // constructor already rejects them.
        switch (config.adTypeId2) {
            case 2:
                new AdmixerBannerAd(context, this).loadAd();
                break;
            case 3:
                new AdmixerInterstitialAd(context, this).loadAd();
                break;
        }
    }

    @Nullable
    public List<AdListener2> getListeners() {
        // Returns a copy, so a caller iterating it does not see listeners added later.
        return new ArrayList<>(listeners);
    }
    /**
     * Only ads that provide a non-null track listener are touched. They record the ad unit id as
     * bid info, with the other two values null.
     */
    public void applyTrackInfo(AdInfo adInfo){
        if (adInfo instanceof AdTrackProvider) {
            AdTrackListenerImpl curAdTrackListener = ((AdTrackProvider) adInfo).getTrackListener();
            if (curAdTrackListener != null) {
                curAdTrackListener.setBidInfo(config.adUnitId, null,null);
            }
        }
    }
    //*************************** AdBiddingConfig ***************************************//
    @Override
    public double getRatio() {
        // Always -1, whatever setRatio received, because setRatio stores nothing.
        return -1;
    }
    @Override
    public void setRatio(final double ratio) {
    }

    @Override
    public void updateBidPair(String uuid, double oriPrice, String allCountries, double bestPrice) {
        // 不支持出价
    }

    @Override
    public void setThreshold(double threshold) {
        // 不支持出价
    }
}
