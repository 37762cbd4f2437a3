/*
 * Base class for video ads that reuses the common ad behaviour of AbstractAd and exposes its
 * configuration as a BasicOptionsConfig carrying BaseOptions.
 */
package com.lanbelor.ads.video.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BasicOptionsConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdListenable;
import com.lanbelor.ads.ad.options.BaseOptions;

/**
 * @describe: 视频基类
 *
 */

public abstract class VideoBaseAd extends AbstractAd implements AdListenable {

    public VideoBaseAd(@NonNull Context context, @NonNull ControllableAd adController) {
        super(context, adController);
    }

    /**
     * Initialized from the inherited config after the super constructor has run. A config of any
     * other type throws ClassCastException during construction.
     */
    @NonNull
    public BasicOptionsConfig adConfig = (BasicOptionsConfig) config;

    @Nullable
    public BaseOptions getOptions() {
        return (BaseOptions) getAdConfig().options;
    }

}
