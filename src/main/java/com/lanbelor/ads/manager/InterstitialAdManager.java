/*
 * Interstitial manager contract: AdManager2 plus binding into an ad container.
 */
package com.lanbelor.ads.manager;

import com.lanbelor.ads.ad.core.extra.AdContainerBinder;

public interface InterstitialAdManager extends AdManager2, AdContainerBinder {
}
