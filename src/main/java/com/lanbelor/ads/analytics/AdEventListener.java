/*
 * Declares the callbacks that report an ad's lifecycle for analytics: request, fill, impression,
 * click, reward, timeout, error and failed impression. It also covers a per-ad id and an optional
 * bidding outcome.
 */
package com.lanbelor.ads.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.error.AdError2;

public interface AdEventListener {

    String getUniqueId();

    void onClick();

    void onRewarded();

    void onTimeout(@Nullable String errorMsg);

    void onError(@NonNull AdError2 error);

    void onFailImpression(@NonNull AdError2 error);

    void onRequest();

    void onImpression();

    void onFilled(boolean resultFill);

    void setBiddingResult(@Nullable String configId, @Nullable String winPlacementId, @Nullable String lossPlacementId);
}
