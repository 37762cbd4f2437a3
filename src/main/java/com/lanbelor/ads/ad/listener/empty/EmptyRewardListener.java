/*
 * No-op DeprecatedAdListener for AdListenable. Both the Legacy callbacks for load, show and close
 * and the current ones for load, show and close are overridden with empty bodies, as are load
 * start and failure. Whichever set a caller fires, the event has no effect.
 */
package com.lanbelor.ads.ad.listener.empty;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdListenable;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;

public class EmptyRewardListener implements DeprecatedAdListener<AdListenable> {

    @Override
    public void onAdLoadStart(@NonNull AdListenable adInfo) {

    }

    @Override
    public void onAdLoadedLegacy(@NonNull AdListenable adInfo) {

    }

    @Override
    public void onAdShownLegacy(@NonNull AdListenable adInfo) {

    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {

    }

    @Override
    public void onAdLoaded(@NonNull AdListenable adFull) {

    }

    @Override
    public void onAdClosedLegacy(@NonNull AdListenable adInfo) {

    }

    @Override
    public void onAdShown(@NonNull AdListenable adFull) {

    }

    @Override
    public void onAdClosed(@NonNull AdListenable adFull) {

    }
}
