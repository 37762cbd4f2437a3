/*
 * No-op AdListenerWithLoad for AdFull. Each overridden callback, from load start through failure,
 * show, close and click, has an empty body, so passing it fills a listener slot while every event
 * it receives is dropped.
 */
package com.lanbelor.ads.ad.listener.empty;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdFull;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;

public class EmptyAdListener implements AdListenerWithLoad<AdFull> {
    @Override
    public void onAdLoadStart(@NonNull AdFull adFull) {

    }

    @Override
    public void onAdLoaded(@NonNull AdFull adFull) {

    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {

    }

    @Override
    public void onAdShown(@NonNull AdFull adFull) {

    }

    @Override
    public void onAdClosed(@NonNull AdFull adFull) {

    }

    @Override
    public void onAdClicked(@NonNull AdFull adFull) {

    }
}
