/*
 * Forwards lifecycle callbacks to the analytics object of ads that implement AdWithAnalytics.
 * Click, load, show, show-failure and reward calls count only under OUT, and load failure only
 * under IN. Load start counts under both modes with a flag that tells them apart. Ads without
 * analytics are ignored.
 */
package com.lanbelor.ads.listener.ext;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.AdWithAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;

public class StatsAdListener extends ActionAdListener {

    public StatsAdListener(@NonNull DelegateMode actionType) {
        super(actionType);
    }

    @Override
    public void onAdClicked(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().onClick();
        }
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().onRequest();
        }
    }

    @Override
    public void onAdShown(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().onImpression();
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        // Both modes record a fill, passing false under IN and true under OUT.
        if (ad instanceof AdWithAnalytics) {
            if (action == DelegateMode.IN) {
                ((AdWithAnalytics) ad).getAnalytics().onFilled(false);
            } else if (action == DelegateMode.OUT) {
                ((AdWithAnalytics) ad).getAnalytics().onFilled(true);
            }
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().onFailImpression(adError);
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        // The error is recorded on the owning controller's analytics rather than the ad's own, and
        // only when that controller also implements AdWithAnalytics.
        if (ad instanceof AdWithAnalytics && action == DelegateMode.IN) {
            ControllableAd ownerController = AbstractAd.getOwnerController(ad);
            if (ownerController instanceof AdWithAnalytics) {
                ((AdWithAnalytics) ownerController).getAnalytics().onError(adError);
            }
        }
    }

    public void onUserEarnedReward(@NonNull AdInfo ad) {
        if (ad instanceof AdWithAnalytics && action == DelegateMode.OUT) {
            ((AdWithAnalytics) ad).getAnalytics().onRewarded();
        }
    }
}
