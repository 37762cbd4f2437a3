/*
 * Builds a native loader on NativeAdBase3, passing the AdManager and helper config to the base
 * constructor, and overrides loadAd with an empty body.
 */
package com.lanbelor.ads.natived.avazu;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.base.NativeAdBase3;

public class AvazuNativeAdLoader extends NativeAdBase3 {

    public AvazuNativeAdLoader(@NonNull AdManager manager, @NonNull NativeHelperConfig helperConfig) throws AdException {
        super(manager, helperConfig);
    }

    @Override
    public void loadAd() {
    }

}
