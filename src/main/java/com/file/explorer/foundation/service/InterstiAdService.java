/*
 * AdService extension that checks whether an ad is available for a placement and shows one over an
 * Activity.
 */
package com.file.explorer.foundation.service;

import android.app.Activity;

/**
 * 插屏广告
 */
public interface InterstiAdService extends AdService {
    boolean hasAd(String placementName, String limitInSixHours);
    void showInterstitial(Activity activity, String adFromNotification, String limitInSixHours);

    @Override
    Class<?> getKeyClass();
}
