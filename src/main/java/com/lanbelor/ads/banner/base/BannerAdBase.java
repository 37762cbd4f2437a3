/*
 * Controller-side base for banners that reads the banner type once from the config's integer
 * extra, the same value BannerAd stores in adType.
 */
package com.lanbelor.ads.banner.base;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;

public abstract class BannerAdBase extends SimpleAdController {

    public final int adType;

    public BannerAdBase(@NonNull AdManager adManager,
                        @NonNull IntExtraConfig adConfig)
            throws AdException {
        super(adManager, adConfig);
        this.adType = adConfig.extraInt;
    }

}
