/*
 * No-op AdListenerWithClose for AdLifecycle. Each overridden callback has an empty body. These are
 * load start, failure, extra event, load, close and click, so any event routed here has no effect.
 * It can be passed wherever a listener of this type is required.
 */
package com.lanbelor.ads.ad.listener.empty;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdLifecycle;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;

public class EmptyNativeListener implements AdListenerWithClose<AdLifecycle> {
    @Override
    public void onAdLoadStart(@NonNull AdLifecycle adFull) {

    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {

    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {

    }

    @Override
    public void onAdLoaded(@NonNull AdLifecycle adFull) {

    }

    @Override
    public void onAdClosed(@NonNull AdLifecycle adFull) {

    }

    @Override
    public void onAdClicked(@NonNull AdLifecycle adFull) {

    }
}
