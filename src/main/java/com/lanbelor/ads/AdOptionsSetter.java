/*
 * Declares a generic fluent setter contract for ad options. Each method takes one option value,
 * such as ids, platform, type, ecpm, timeout or a flag, and returns T so that an implementing
 * builder can chain its calls. No implementation or required call order is defined here.
 */
package com.lanbelor.ads;

import com.lanbelor.ads.ad.options.AdOptions;

public interface AdOptionsSetter<T> {
    T setAdStep(int adStep);

    T setAdUnitId(String adUnitId);

    T setOriginLoadMethod(String originLoadMethod);

    T setLoadMethod(int loadMethod);

    T setAdTypeId(int adTypeId);

    T setPlatformId(int platformId);

    T setAmberAppId(String amberAppId);

    T setAmberPlacementId(String amberPlacementId);

    T setSdkAppId(String sdkAppId);

    T setSdkPlacementId(String sdkPlacementId);

    T setSdkTestAppId(String sdkTestAppId);

    T setSdkTestPlacementId(String sdkTestPlacementId);

    T setInitialEcpm(double initialEcpm);

    T setOptions(AdOptions options);

    T setExtra(Object extra);

    T setTimeoutMillis(long timeoutMillis);

    T setTestEnabled(boolean enabled);

    T setCacheEnabled(boolean enabled);
}
