/*
 * Contract for an ad provider plugged in as a Slice. Ads are preloaded, loaded and shown by
 * placement name, each call also taking a limitInSixHours string. The contract also covers destroy
 * and a readiness check, and getKeyClass is redeclared from Slice.
 */
package com.file.explorer.foundation.service;

import android.content.Context;

import androidx.arch.core.module.Slice;

public interface AdService extends Slice {
    void preloadAd(Context context, String placementName, String limitInSixHours);
    void showAd(Context context, String placementName, String limitInSixHours);
    void showAdWithOptions(Context context, String placementName, boolean b, String canClearLimitInSixHours);
    void loadAd(Context context, String placementName, String limitInSixHours);
    void destroy();
    boolean isReady();

    @Override
    Class<?> getKeyClass();
}
