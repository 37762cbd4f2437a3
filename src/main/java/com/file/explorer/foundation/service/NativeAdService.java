/*
 * AdService extension that returns an ad View for a placement name and a path.
 */
package com.file.explorer.foundation.service;

import android.view.View;

/**
 * 原生广告
 */
public interface NativeAdService extends AdService {
    View getAdView(String placementName, String path);

    @Override
    Class<?> getKeyClass();
}
