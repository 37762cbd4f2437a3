/*
 * Creates the AdMob ad object that matches config.adTypeId2 and starts its load at once: 1 gives a
 * native ad, 2 a banner and 3 an interstitial, each built with this controller. Any other type id
 * creates nothing, so no load happens. The constructor passes on any AdException from
 * SimpleAdController.
 */
package com.lanbelor.ads.admob;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.admob.banner.AdmobBannerAd;
import com.lanbelor.ads.admob.interstitial.AdmobInterstitialAd;
import com.lanbelor.ads.admob.native_.AdmobNativeAd;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.manager.AdManager2;

public class AdmobAdController extends SimpleAdController {

    public AdmobAdController(@NonNull AdManager2 adManager2, @NonNull BaseAdConfig config) throws AdException {
        super(adManager2, config);
    }

    @Override
    public void loadAd() {
        switch (config.adTypeId2) {
            case 1:
                new AdmobNativeAd(context, this).loadAd();
                break;
            case 2:
                new AdmobBannerAd(context, this).loadAd();
                break;
            case 3:
                new AdmobInterstitialAd(context, this).loadAd();
                break;
        }
    }
}
