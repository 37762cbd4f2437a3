/*
 * No-op AdListenerWithShow for AdComplete. Each overridden callback has an empty body, so any
 * event routed here has no effect. These are load start, load, failure, extra event, show, close
 * and click. It can fill a listener slot where no handling is needed.
 */
package com.lanbelor.ads.ad.listener.empty;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdComplete;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;

public class EmptyVideoListener implements AdListenerWithShow<AdComplete> {
    @Override
    public void onAdLoadStart(@NonNull AdComplete adFull) {

    }

    @Override
    public void onAdLoaded(@NonNull AdComplete adFull) {

    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {

    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {

    }

    @Override
    public void onAdShown(@NonNull AdComplete adFull) {

    }

    @Override
    public void onAdClosed(@NonNull AdComplete adFull) {

    }

    @Override
    public void onAdClicked(@NonNull AdComplete adFull) {

    }
}
