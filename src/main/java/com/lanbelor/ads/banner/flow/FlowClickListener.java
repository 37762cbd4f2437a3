package com.lanbelor.ads.banner.flow;

import android.view.View;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.utils.AdUtils;

public class FlowClickListener implements View.OnClickListener {

    public final FlowBannerAd banner;

    public FlowClickListener(final FlowBannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // Opens the jump link with its referrer campaign, then reports the click;
        // banner.interactionListener must be set.
        AdUtils.openLink(AbstractAd.getAppContext(), banner.flowAdData.getJumpLink(), banner.flowAdData.getReferrerCampaign());
        banner.interactionListener.onAdClicked(banner);
    }
}
