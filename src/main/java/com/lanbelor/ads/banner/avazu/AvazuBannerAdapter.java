/*
 * Banner adapter that passes its manager and config to BannerAdBase and overrides loadAd with an
 * empty body.
 */
package com.lanbelor.ads.banner.avazu;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.banner.base.BannerAdBase;
import com.lanbelor.ads.excetion.AdException;

public class AvazuBannerAdapter extends BannerAdBase {

    public AvazuBannerAdapter(@NonNull AdManager adManager, @NonNull IntExtraConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void loadAd() {
    }

}
