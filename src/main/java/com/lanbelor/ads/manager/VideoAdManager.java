/*
 * Video ad manager. It passes 4, the ids and the listener to the base AdManager and only supplies
 * controllers, which it builds through AdFactory.createVideoAd.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.BaseOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;

public class VideoAdManager extends AdManager implements VideoManager {
    public VideoAdManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull DeprecatedAdListener listener) {
        super(context, 4, appId, placementId, listener);
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, int adStep, @NonNull ControllerData controllerData, @NonNull AdData adData) throws AdException {
        // adOptions is cast to BaseOptions, so setOptions must receive a BaseOptions or null, or
        // the cast throws.
        return AdFactory.createVideoAd(adManager, adStep, controllerData, adData, (BaseOptions) adOptions);
    }

}
