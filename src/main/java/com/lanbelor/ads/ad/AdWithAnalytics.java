package com.lanbelor.ads.ad;

import androidx.annotation.NonNull;

import com.lanbelor.ads.analytics.AdEventListener;

/**
 * Ad with lifecycle callbacks of analytics.
 */
public interface AdWithAnalytics {

    /**
     * Returns the ad analytics.
     *
     * @return the analytics listener
     */
    @NonNull
    AdEventListener getAnalytics();
}
