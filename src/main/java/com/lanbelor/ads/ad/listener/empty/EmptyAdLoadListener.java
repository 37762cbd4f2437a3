/*
 * No-op ExtendedAdListener for AdExtended. Each overridden callback, including load start, load,
 * failure, show, close and click, has an empty body, so it can fill a listener slot while dropping
 * the events it receives.
 */
package com.lanbelor.ads.ad.listener.empty;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdExtended;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;

public class EmptyAdLoadListener implements ExtendedAdListener<AdExtended> {
    @Override
    public void onAdLoadStart(@NonNull AdExtended adFull) {

    }

    @Override
    public void onAdLoaded(@NonNull AdExtended adFull) {

    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {

    }

    /**
     * The binder is ignored here, so nothing is bound to a container through this listener.
     */
    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {

    }

    @Override
    public void onAdShown(@NonNull AdExtended adFull) {

    }

    @Override
    public void onAdClosed(@NonNull AdExtended adFull) {

    }

    @Override
    public void onAdClicked(@NonNull AdExtended adFull) {

    }
}
