/*
 * Controller for flow banners that takes its FlowAdData from the config's extra object and fails
 * every load at once, with an error naming the config's adTypeId2.
 */
package com.lanbelor.ads.banner.flow;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.IntExtraConfig;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.banner.base.BannerAdBase;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.excetion.AdException;

public class DefaultFlowBannerAd extends BannerAdBase {

    public FlowAdData flowAdData;

    public DefaultFlowBannerAd(@NonNull AdManager adManager,
                               @NonNull IntExtraConfig adConfig)
            throws AdException {
        super(adManager, adConfig);
        // Throws ClassCastException when the config's extra is not a FlowAdData.
        this.flowAdData = (FlowAdData) adConfig.extra;
    }

    @Override
    public void loadAd() {
        // The SDK has no flow banner that loads, so the load fails and the chain moves on.
        loadListener.onAdLoadFailed(this, AdError2.withAd(this, String.format("Don't support AdTypeId:%d.", config.adTypeId2)));
    }
}
