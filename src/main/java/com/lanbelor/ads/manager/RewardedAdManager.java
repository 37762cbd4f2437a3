/*
 * Rewarded manager contract combining AdManager2 with container binding, adding no members.
 */
package com.lanbelor.ads.manager;

import com.lanbelor.ads.ad.core.extra.AdContainerBinder;

public interface RewardedAdManager extends AdManager2, AdContainerBinder {
}
