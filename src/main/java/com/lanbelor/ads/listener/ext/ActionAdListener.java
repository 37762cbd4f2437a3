/*
 * Gives a base show listener whose callbacks all do nothing and which carries a DelegateMode that
 * subclasses test before acting. The constructor accepts only IN or OUT, so each instance holds
 * one of those two modes. Subclasses override just the callbacks they react to, and each decides
 * for itself which mode it acts under.
 */
package com.lanbelor.ads.listener.ext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.ad.options.AdOptions;

public class ActionAdListener implements AdListeners.AdShowListener {
    @NonNull
    public DelegateMode action;

    public ActionAdListener(@NonNull DelegateMode action) {
        this.action = action;
        // The field is set before the check, but a rejected mode throws out of the constructor, so
        // no such instance is returned to the caller.
        if (action != DelegateMode.IN && action != DelegateMode.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdImpression(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdRewarded() {
    }

    @Override
    public void onAdEnded() {
    }

    @Override
    public void onShowRequested() {

    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {

    }

    public void onUserEarnedReward(@NonNull AdInfo ad) {

    }

    @Override
    public void onAdClicked(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdClosed(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdShown(@NonNull AdInfo ad) {

    }

    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
    }

    @Override
    public void onAdLoadFailed(@Nullable AdInfo ad, @NonNull AdError2 adError) {
    }

    @Override
    public void onAdShowStart(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {

    }

    public void onLoadCallReturn() {

    }

    @Override
    public void onAdShowEnd(@Nullable AdOptions adOptions, @NonNull BaseAdConfig adConfig) {

    }
}
