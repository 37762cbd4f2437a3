package com.lanbelor.ads.listener.ext;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.AdWithAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;

/**
 * Forwards lifecycle events to the ad's own analytics. Ads that do not implement AdWithAnalytics
 * are ignored. Most events are tracked only on the OUT side, so each one is counted once.
 */
public class StatsAdListener extends ActionAdListener {

    public StatsAdListener(@NonNull DelegateMode actionType) {
        super(actionType);
    }

    @Override
    public void onAdClick(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().trackClick();
        }
    }

    @Override
    public void onAdRequest(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().trackRequest();
        }
    }

    @Override
    public void onAdShow(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().trackShow();
        }
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics) {
            // Load success is tracked from both sides. The flag tells the analytics which side
            // reported it: IN passes false, OUT passes true.
            if (action == DelegateMode.IN) {
                ((AdWithAnalytics) ad).getAnalytics().trackLoadSuccess(false);
            } else if (action == DelegateMode.OUT) {
                ((AdWithAnalytics) ad).getAnalytics().trackLoadSuccess(true);
            }
        }
    }

    @Override
    public void onAdFailedToShow(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().trackShowFailure(adError);
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        // Load failure is tracked only on IN, and against the owning controller rather than the ad
        // itself. Nothing is tracked if the controller has no analytics.
        if (ad instanceof AdWithAnalytics && action == DelegateMode.IN) {
            ControllableAd ownerController = AbstractAd.getOwnerController(ad);
            if (ownerController instanceof AdWithAnalytics) {
                ((AdWithAnalytics) ownerController).getAnalytics().trackLoadFailure(adError);
            }
        }
    }

    @Override
    public void onUserEarnedReward(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().trackReward();
        }
    }
}
