/*
 * Serves as the common parent of interstitial ads. It keeps the inherited config as a
 * CustomOptionsConfig field and exposes that config's options cast to EnabledRatioOptions.
 */
package com.lanbelor.ads.interstitial.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.CustomOptionsConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdFull;
import com.lanbelor.ads.ad.options.EnabledRatioOptions;

/**
 * 插屏广告基类, 所有插屏广告的父类
 */
public abstract class InterstitialAdBase extends AbstractAd implements AdFull {

    /**
     * 广告配置
     */
    @NonNull
    public CustomOptionsConfig adConfig;

    public InterstitialAdBase(@NonNull Context context, @NonNull ControllableAd controller) {
        super(context, controller);
        // The cast assumes the controller supplied a CustomOptionsConfig; any other config type
        // throws ClassCastException during construction.
        adConfig = (CustomOptionsConfig) config;
    }

    @Nullable
    public EnabledRatioOptions getAdOptions() {
        // Returns null when the config has no options; a non-null options object of another type
        // throws ClassCastException.
        return (EnabledRatioOptions) getAdConfig().options;
    }
}
