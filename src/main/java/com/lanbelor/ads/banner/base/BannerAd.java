/*
 * Models a banner ad on the display side: the constructor takes the banner type from the integer
 * extra of the inherited config, that type is also returned as the reward type, and createView
 * hands out whatever view a subclass stored in adView.
 */
package com.lanbelor.ads.banner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdExtended;
import com.lanbelor.ads.ad.options.RatioOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BannerAd extends AbstractAd implements AdExtended {

    /**
     * Source-retained holder for the banner type codes that adType is matched against; TYPE_NONE
     * is zero.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerCode {
        int TYPE_NONE = 0;
        int TYPE_1001 = 1001;
        int TYPE_1003 = 1003;
        int TYPE_1004 = 1004;
        int TYPE_1005 = 1005;
        int TYPE_1006 = 1006;
        int TYPE_1007 = 1007;
        int TYPE_1008 = 1008;
        int TYPE_1009 = 1009;
        int TYPE_1010 = 1010;
        int TYPE_1011 = 1011;
    }

    /**
     * Older aliases: TYPE_50 equals TYPE_1001 and TYPE_250 equals TYPE_1003.
     */
    @Deprecated
    public static final int TYPE_50 = BannerCode.TYPE_1001;
    @Deprecated
    public static final int TYPE_250 = BannerCode.TYPE_1003;

    @NonNull
    public IntExtraConfig adConfig;

    public int adType;

    public View adView;

    public BannerAd(@NonNull Context context,
                    @NonNull ControllableAd ownerController) {
        super(context, ownerController);
        // Throws ClassCastException if the inherited config is not an IntExtraConfig.
        this.adConfig = (IntExtraConfig) config;
        this.adType = adConfig.extraInt;
    }

    @Override
    public int getAdRewardType() {
        return adType;
    }

    @Override
    public View createView(@Nullable ViewGroup parent) {
        return adView;
    }

    @Nullable
    public RatioOptions getAdOptions() {
        return (RatioOptions) getAdConfig().options;
    }
}
