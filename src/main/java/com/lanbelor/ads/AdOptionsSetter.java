package com.lanbelor.ads;

import com.lanbelor.ads.ad.options.AdOptions;

/**
 * Each setter returns T so that an implementation can return itself for chained calls.
 */
public interface AdOptionsSetter<T> {
    T setSceneName(String sceneName);

    T setPlacementName(String placementName);

    T setTag(String tagForResult);

    T setAdOptions(AdOptions adOptions);

    T setDebug(boolean debug);

    T setPlacementId(String placementId);

    T setAdSize(String adSize);

    T setDelayMillis(long delayMillis);

    T setAutoRefresh(boolean AutoRefresh);

    T setTimeout(int timeout);

    T setAdCount(int adCount);

    T setAdKey(String adKey);

    T setEcpmFloor(double ecpmFloor);

    T setAdType(int adType);

    T setPlatformName(String platformName);

    T setDescription(String description);

    T setExtra(Object extra);

    T setPriority(int priority);
}
