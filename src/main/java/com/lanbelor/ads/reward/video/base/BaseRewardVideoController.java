/*
 * Abstract base for reward-video controllers that adds nothing to SimpleAdController beyond a
 * constructor passing the manager and config through, which may throw AdException.
 */
package com.lanbelor.ads.reward.video.base;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BasicOptionsConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;

public abstract class BaseRewardVideoController extends SimpleAdController {

    public BaseRewardVideoController(@NonNull AdManager adManager, @NonNull BasicOptionsConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }
}
