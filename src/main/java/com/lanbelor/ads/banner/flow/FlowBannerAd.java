/*
 * Flow banner display ad whose view is inflated at construction and on reset, with the layout
 * picked by the banner type; loading does nothing and releasing resources only notifies observers.
 */
package com.lanbelor.ads.banner.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.AmberLog;

public class FlowBannerAd extends FlowBannerAdBase {

    public static final String TAG = "FlowBannerAd";

    public View bannerView;

    public FlowBannerAd(@NonNull Context context,
                        @NonNull ControllableAd ownerController,
                        @NonNull FlowAdData flowAdData) {
        super(context, ownerController, flowAdData);
        // adType was already set by the BannerAd constructor, so reset can switch on it here.
        reset();
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void releaseResources() {
        notifyObservers();
    }

    @Override
    public void reset() {
        AmberLog.debug("FlowBannerAd initAd");
        int bannerViewLayoutId = R.layout._default_flow_banner_ad_layout_50;
        // TYPE_1003 selects the 250 layout; TYPE_1001 and every other type keep the 50 layout.
        switch (adType) {
            case BannerAd.BannerCode.TYPE_1001:
                bannerViewLayoutId = R.layout._default_flow_banner_ad_layout_50;
                break;
            case BannerAd.BannerCode.TYPE_1003:
                bannerViewLayoutId = R.layout._default_flow_banner_ad_layout_250;
                break;
        }
        // With a null root the view is not attached and the layout file's root layout parameters
        // are not applied.
        this.bannerView = LayoutInflater.from(getAppContext()).inflate(bannerViewLayoutId, null, false);
        AmberLog.info("FlowBannerAd placementId = " + sdkPlacementId);
    }

}
