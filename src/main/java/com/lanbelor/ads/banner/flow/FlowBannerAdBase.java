/*
 * Base for flow banner display ads that keeps the FlowAdData given at construction, exposes it
 * through a getter, and re-declares loadAd abstract so each subclass supplies its own load.
 */
package com.lanbelor.ads.banner.flow;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.banner.base.ImpressionBannerAd;
import com.lanbelor.ads.data.FlowAdData;

public abstract class FlowBannerAdBase extends ImpressionBannerAd {

    @NonNull
    public FlowAdData flowAdData;

    public FlowBannerAdBase(@NonNull Context context,
                            @NonNull ControllableAd ownerController,
                            @NonNull FlowAdData flowAdData) {
        super(context, ownerController);
        this.flowAdData = flowAdData;
    }

    @NonNull
    public FlowAdData getFlowAdData() {
        return flowAdData;
    }

    @Override
    public abstract void loadAd();
}
